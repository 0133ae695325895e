/*
 * Shows a full-screen popup asking the user to accept the privacy terms, with two tappable phrases
 * in its body text that open policy pages in an external viewer. The layout is built once in the
 * constructor. A caller registers an IPermissionAccessListener through setClickListener and gets
 * onClickAllow or onClickReject from the buttons. The reject option appears only for certain
 * PermissionConfig values and channel names, which are read at construction. Two icons show and
 * hide a tips panel inside the layout.
 */
package com.pelsaza.story.matching.puzzle.game.cn.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tapque.ads.KKApplication;
import com.pelsaza.story.matching.puzzle.game.cn.R;
import com.pelsaza.story.matching.puzzle.game.cn.thirdparty.PermissionConfig;

public class PermissionAccessPop extends PopupWindow {
	private Context mContext;
	private IPermissionAccessListener listener;
	private ConstraintLayout mRootPopView;
    PermissionConfig config;

    public PermissionAccessPop(Context context, PermissionConfig config) {
		this.mContext = context;
		this.config = config;
		// Outside taps do not close the popup, and nothing in this class calls dismiss, so closing
		// it is left to the caller.
		setOutsideTouchable(false);
		setClippingEnabled(false);
		setAnimationStyle(R.style.anim_popupWindow);
		// initView reads config, so that field must be set before this call.
		initView();
	}

	private void initView() {
		View permissionRoot = View.inflate(mContext, R.layout.pop_permission_access_splash, null);
		setContentView(permissionRoot);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mRootPopView = permissionRoot.findViewById(R.id.root_pop);
		Button btnAllow = permissionRoot.findViewById(R.id.btn_allow);
		TextView tvReject = permissionRoot.findViewById(R.id.tv_reject);
		TextView tvContent = permissionRoot.findViewById(R.id.tv_content);
		// Reject appears only when config is non-null, promission equals 1 and the channel is
		// neither of the two listed values. Otherwise the allow button keeps its layout text and
		// no reject handler is attached.
		if (config!=null && config.promission==1 && !"kkbid2".equals(KKApplication.getChannelName(mContext, "CHANNEL_NAME"))
				&& !"tq_kuaishou".equals(KKApplication.getChannelName(mContext, "CHANNEL_NAME"))) {
            btnAllow.setText("同意并前往授权");
            tvReject.setVisibility(View.VISIBLE);
            tvReject.setText("拒绝");
            tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickReject();
                    }
                }
            });
        }
		initTvContent(tvContent);

		btnAllow.setOnClickListener(v -> {
			// Disabling the button before the callback makes later taps do nothing, so
			// onClickAllow fires at most once. If no listener is set yet, that tap is lost.
			btnAllow.setClickable(false);
			if (listener != null) {
				listener.onClickAllow();
			}
		});

		RelativeLayout rlFcmTp = mRootPopView.findViewById(R.id.rl_fcm_tp);
		// Consumes clicks so they do not reach the views underneath
		rlFcmTp.setOnClickListener(v -> {

		});
		View ivFcmClose = mRootPopView.findViewById(R.id.iv_fcm_close);
		ivFcmClose.setOnClickListener(v -> {
			rlFcmTp.setVisibility(View.GONE);
		});

		View ivFcmTips = mRootPopView.findViewById(R.id.iv_fcm_tips);
		ivFcmTips.setOnClickListener(v -> {
			rlFcmTp.setVisibility(View.VISIBLE);
		});
	}

	/**
	 * Returns the installed package's versionCode, or 0 when the lookup throws.
	 */
	public int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Reads CHANNEL_NAME from the manifest meta-data. It returns an empty string for a null
	 * context, for missing meta-data or for any exception, and null when the bundle lacks that
	 * key.
	 */
	private static String getAppChannelName(Context context) {
		String channelName = "";
		if (context == null) {
			return "";
		}
		try {
			PackageManager packageManager = context.getApplicationContext().getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo.metaData != null) {
					channelName = applicationInfo.metaData.getString("CHANNEL_NAME");
				}
			}
		} catch (Exception e) {
		}
		return channelName;
	}

	public ConstraintLayout getPopContentView() {
		return mRootPopView;
	}

	/**
	 * Marks characters 48 to 51 and 55 to 58 (end exclusive) as blue links to the privacy page and
	 * the service page. These are fixed indices into the literal, so any edit before or inside
	 * them means moving them too.
	 */
	private void initTvContent(TextView tvContent) {
		SpannableStringBuilder style = new SpannableStringBuilder();
		SpannableString ss = new SpannableString("欢迎使用梦幻改造家，我们非常重视您的个人隐私和隐私保护，在您使用我们的产品前，请务必阅读并理解《隐私政策》和《服务协议》,我们将严格按照经您同意的各项条款使用您的个人信息，以便更好的为您服务。另外，梦幻改造家需要您授权以下权限来保证应用正常使用：部分手机会需要获取设备信息权限，用于为您推荐最合适的内容。\n\n");
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				showPrivacy();
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				// Drops the default link underline; the colour comes from the separate
				// ForegroundColorSpan.
				ds.setUnderlineText(false);
			}
		}, 48, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 48, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				showUserPolicy();
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, 55, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 55, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.append(ss);
		tvContent.setText(style);
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Opens the page with an ACTION_VIEW intent. A failure to start an activity is caught and
	 * printed, so the tap then does nothing visible.
	 */
	private void showPrivacy(){
		try {
			KKApplication.getChannelName(mContext, "CHANNEL_NAME");
			Uri uri = Uri.parse("https://cdn.example/resource/file/service_policy/tilestory/cn/privacy_policy.html");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (mContext != null) {
				mContext.startActivity(intent);
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	private void showUserPolicy(){
		try {
			KKApplication.getChannelName(mContext, "CHANNEL_NAME");
			Uri uri = Uri.parse("https://cdn.example/resource/file/service_policy/tilestory/cn/service_policy.html");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (mContext != null) {
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onClickReject can only fire when initView attached the reject handler.
	 */
	public interface IPermissionAccessListener {
		void onClickAllow();
        void onClickReject();
    }

	public void setClickListener(IPermissionAccessListener listener) {
		this.listener = listener;
	}

}
