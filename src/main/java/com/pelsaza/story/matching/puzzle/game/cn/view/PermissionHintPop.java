/*
 * Shows a full-screen notice with one acknowledgement button. Tapping it dismisses the popup and
 * then notifies the listener set through setClickListener, if there is one. Outside taps do not
 * close the popup, so within this class that button is the only way to close it.
 */
package com.pelsaza.story.matching.puzzle.game.cn.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelsaza.story.matching.puzzle.game.cn.R;

public class PermissionHintPop extends PopupWindow {
	private Context mContext;
	private IPermissionHintListener listener;
	private ConstraintLayout mRootPopView;

	public PermissionHintPop(Context context) {
		this.mContext = context;
		setOutsideTouchable(false);
		setClippingEnabled(false);
		setAnimationStyle(R.style.anim_popupWindow);
		initView();
	}

	private void initView() {
		View permissionRoot = View.inflate(mContext, R.layout.pop_permission_hint, null);
		setContentView(permissionRoot);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		mRootPopView = permissionRoot.findViewById(R.id.root_pop);
		TextView tvPermissionKnow = permissionRoot.findViewById(R.id.tv_permission_know);
		tvPermissionKnow.setOnClickListener(v -> {
			// Dismissal comes before the callback, so the listener runs with the popup already
			// closed.
			dismiss();
			if(listener != null)
				listener.onClickTvKnow();
		});
	}

	public interface IPermissionHintListener {
		void onClickTvKnow();
	}

	public void setClickListener(IPermissionHintListener listener) {
		this.listener = listener;
	}

}
