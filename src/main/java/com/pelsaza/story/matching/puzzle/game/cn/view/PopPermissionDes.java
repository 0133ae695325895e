/*
 * Shows a full-screen permission description with one confirm button. The popup handles that
 * button's click itself: it calls the listener registered through setActionListener, then
 * dismisses. Unlike the other popups, it passes the context to the PopupWindow constructor and
 * leaves outside-touch behaviour at its default.
 */
package com.pelsaza.story.matching.puzzle.game.cn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelsaza.story.matching.puzzle.game.cn.R;

public class PopPermissionDes extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    public PopPermissionDes(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_permission_des, null);
        setContentView(view);
        setAnimationStyle(R.style.anim_popupWindow);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);

        view.findViewById(R.id.tv_permission_know).setOnClickListener(this);
    }

    private IPermissionDesActionListener mActionListener;

    public void setActionListener(IPermissionDesActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // The id check is needed because the popup is the click listener, though only the confirm
        // view is registered with it. Here the callback runs before dismiss, the reverse of
        // PermissionHintPop.
        if (v.getId() == R.id.tv_permission_know) {
            if (mActionListener != null) {
                mActionListener.onClickConfirmListener();
            }
            dismiss();
        }
    }

    public interface IPermissionDesActionListener {
        void onClickConfirmListener();
    }
}
