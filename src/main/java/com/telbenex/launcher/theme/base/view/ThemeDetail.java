/*
 * A full-screen theme detail view: it shows a 3D-engine preview pager with a page indicator, a
 * background image scaled to the view's width, a status-driven action button or apply-button pair,
 * a download progress bar and an EU consent dialog. onFinishInflate wires every child view and the
 * shared RenderEngine scene, so all other methods assume it has run. Clicks from the pager, policy
 * icon and buttons all pass through onClick and are then forwarded to the listener set by
 * setOnThemeClickListener. Consent state lives in the "isFirstLauncher" preferences and the
 * needsProtocol flag, which onAttachedToWindow and handleBackPressed both read.
 */
package com.telbenex.launcher.theme.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.censivn.C3DEngine.RenderEngine;
import com.censivn.C3DEngine.display.DisplayInfo;
import com.censivn.C3DEngine.view.EngineSurfaceView;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.EuropePolicyActivity;
import com.telbenex.launcher.theme.base.stats.EventTracker;
import com.telbenex.launcher.theme.base.model.LauncherStatus;
import com.telbenex.launcher.theme.base.gallery.ImagePage;
import com.telbenex.launcher.common.util.EuropeUnionUtils;
import com.telbenex.launcher.common.util.ThreadUtils;
import com.telbenex.launcher.widget.TextProgressBar;

import java.util.List;
import java.util.regex.Pattern;

public class ThemeDetail extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
	private boolean autoApply = false;
	/**
	 * Set on the first drag of a swipe and cleared when scrolling goes idle, so each drag reports
	 * one event.
	 */
	private boolean inletReported = false;
	private Drawable blurBackground;
	private ImageView backgroundImage;
	private View.OnClickListener themeClickListener;

	private TextView tipsView;
	private TextProgressBar downloadProgressBar;
	private CustomTextView controlButton;

	/**
	 * Holds the "isAgreeEuropeUnionProtocol" flag that both consent checks read.
	 */
	private SharedPreferences prefs;
	private AgreementDialog protocolDialog;
	private ImagePage previewPager;
	private RenderEngine renderEngine;
	private EngineSurfaceView previewView;

	private List<Drawable> thumbnails;
	private List<Drawable> pageDrawables;

	private PageIndicator pageIndicator;
	private RelativeLayout buttonContainer;
	private CustomTextView applyLauncherButton;
	private CustomTextView applyLockerButton;
	/**
	 * Whichever of controlButton or applyLauncherButton was last made visible; the start, clear
	 * and reset animation methods act on it.
	 */
	private CustomTextView currentButton;

	/**
	 * needsProtocol is true only for EU users who have not yet agreed, and onAgreed clears it;
	 * outside the EU both flags stay false.
	 */
	private boolean isAgreedProtocol = false;
	private boolean needsProtocol = false;
	/**
	 * Read in onFinishInflate, onAttachedToWindow and handleBackPressed; a value set through
	 * setIsFromLoading after inflation affects only the later two.
	 */
	private boolean fromLoading = false;
	private ImageView europePolicyRevokeView;

	public ThemeDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		prefs = context.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE);
	}

	public ThemeDetail(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Consent state and the policy icon are only set up in the EU; elsewhere
		// europePolicyRevokeView stays null.
		if (EuropeUnionUtils.isEuropeUnion(getContext())) {
			isAgreedProtocol = prefs.getBoolean("isAgreeEuropeUnionProtocol", false);
			needsProtocol = !isAgreedProtocol;
			europePolicyRevokeView = (ImageView) findViewById(R.id.iv_europe_policy_revoke);
			europePolicyRevokeView.setOnClickListener(this);
			europePolicyRevokeView.setVisibility(View.VISIBLE);
		}
		// The dialog is built for every EU user, as the policy icon shows it again once consent
		// is withdrawn; outside the EU it stays null.
		if (europePolicyRevokeView != null && !fromLoading) {
			initProtocolDialog();
		}
		backgroundImage = (ImageView) findViewById(R.id.theme_background);
		tipsView = (TextView) findViewById(R.id.theme_tips);
		controlButton = (CustomTextView) findViewById(R.id.theme_controll);
		controlButton.setOnClickListener(this);
		buttonContainer = (RelativeLayout) findViewById(R.id.btn_container);
		pageIndicator = (PageIndicator) findViewById(R.id.indicator_view);
		backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Reuses the engine singleton when one exists and creates one only otherwise, so the
		// surface view may come from an earlier screen.
		renderEngine = RenderEngine.getInstance();
		if (renderEngine == null) {
			renderEngine = new RenderEngine(getContext());
		}
		previewView = renderEngine.getSurfaceView();
		// With consent pending the surface is not placed on top of the window, so it does not
		// cover what the window draws; otherwise it is.
		if (needsProtocol && !fromLoading) {
			previewView.setZOrderOnTop(false);
		} else {
			previewView.setZOrderOnTop(true);
		}
		// A view can have only one parent and addView would throw, so the shared surface is first
		// removed from any earlier container, along with its siblings there.
		ViewGroup parent = (ViewGroup) previewView.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		PreviewFrameLayout layout = (PreviewFrameLayout) findViewById(R.id.preview_content);
		layout.addView(previewView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The pager is sized to the full display and drawn in the engine scene it is added to
		// further down, not as an Android view.
		previewPager = new ImagePage(renderEngine.getScene(), DisplayInfo.width, DisplayInfo.height);
		previewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageIndicator.setActiveMarker(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// report the swipe only once per drag
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					if (!inletReported) {
						EventTracker.report(false,"beautify_theme_detail", "click", "13", "inlet", "2", "context", "0");
						inletReported = true;
					}
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					inletReported = false;
				}

			}
		});
		renderEngine.getScene().addChild(previewPager);
		applyLockerButton = (CustomTextView) findViewById(R.id.btn_apply_to_locker);
		applyLockerButton.setOnClickListener(this);
		applyLauncherButton = (CustomTextView) findViewById(R.id.btn_apply_to_launcher);
		applyLauncherButton.setOnClickListener(this);
		previewPager.setOnClickListener(this);

		// Stays null until setLauncherStatus picks a visible button.
		currentButton = null;
	}

	private void initProtocolDialog() {
		protocolDialog = new AgreementDialog(getContext());
		protocolDialog.setAgreementListener(new AgreementDialog.AgreementListener() {
			@Override
			public void onAgreed() {
				isAgreedProtocol = true;
				needsProtocol = false;
			}

			@Override
			public void onDisagreed() {
			}
		});
	}

	public void hidePreview() {
		previewView.setVisibility(View.INVISIBLE);
	}

	public void showPreview() {
		previewView.setVisibility(View.VISIBLE);
	}

	public void setPreviewImages(Drawable preview, List<Drawable> previewPages) {
		pageDrawables = previewPages;
		// Zero or one page hides the indicator; otherwise size + 1 markers are added, e.g. 3 pages
		// give markers 0 to 3, with marker 0 active.
		if (pageDrawables.size() <= 1) {
			pageIndicator.setVisibility(View.INVISIBLE);
		} else {
			for (int i = 0; i < pageDrawables.size() + 1; i++) {
				pageIndicator.addMarker(i,
						new PageIndicator.MarkerResources(R.drawable.ic_pageindicator_current, R.drawable.ic_pageindicator_default), true);
			}
			pageIndicator.refreshMarkers();
			pageIndicator.setActiveMarker(0);
		}
		previewPager.loadImages(previewPages);
	}

	public void setThemeDetails(int iconResId, String title, String version, String author, List<Drawable> thumbnails) {
		// The dialog only exists for EU users, so for others the icon and title are not passed on.
		if (protocolDialog != null) {
			protocolDialog.setIconAndTitle(iconResId, title);
		}
		this.thumbnails = thumbnails;
	}

	public void setLauncherStatus(LauncherStatus status) {
		int tipsResId = 0;
		int btnResId=0;

		// Resets to the single control button before the switch, so the container and
		// recommended-locker buttons show only for CanApplyWithRecommendLocker.
		setBtnContainerVisible(false);
		setApplyBtnVisible(true);

		switch (status) {
		case NeedUpdate:
			tipsView.setVisibility(View.VISIBLE);
			btnResId = R.string.theme_detail_btn_update;
			tipsResId = R.string.laucher_guide_content_word;
			break;
		case UnInstall:
			tipsView.setVisibility(View.VISIBLE);
			btnResId = R.string.launcher_guide_install;
			tipsResId = R.string.laucher_guide_uninstall_word;
			break;
		case CanApply:
		case BigThemeNeedUpdate:
			tipsView.setVisibility(View.GONE);
			btnResId = R.string.theme_detail_btn_apply;
			break;
		case CanApplyWithRecommendLocker:
			// Order matters: showing the container makes applyLauncherButton current, and hiding
			// the apply button then leaves it current.
			setBtnContainerVisible(true);
			setApplyBtnVisible(false);
			tipsView.setVisibility(View.GONE);
			btnResId = R.string.theme_detail_btn_apply;
			break;
		default:
			break;
		}

		// set tips string
		if (tipsResId != 0) {
			String tmpString = getContext().getString(tipsResId);
			try {
				// Newlines are stripped so the tip shows as one paragraph; if the regex fails, the
				// raw string is kept.
				tmpString = Pattern.compile("\n").matcher(tmpString).replaceAll("");
			} catch (Exception e) {
			}
			tipsView.setText(tmpString);
		}

		// update btn string.
		controlButton.setText(btnResId);
	}

	@Override
	public void onClick(View v) {
		// proxy listener
		if (v == previewPager.getPageView()) {
			previewPager.stopAutoScroll();
		} else if (v == europePolicyRevokeView) {
			EventTracker.report(true, "beautify_privacy", "showcase", "0", "place", "1", "click", "0");
			EventTracker.report(true,"beautify_theme_detail", "click", "32", "inlet", "2", "context", "0");
			// Users who already agreed get the policy screen, where consent can be withdrawn;
			// anyone else gets the consent dialog again.
			if (EuropeUnionUtils.isEuropeUnion(getContext())
					&& prefs.getBoolean("isAgreeEuropeUnionProtocol", false)) {
				Intent intent = new Intent(getContext(), EuropePolicyActivity.class);
				intent.putExtra("from", "from_detail");
				getContext().startActivity(intent);
			} else {
				protocolDialog.show();
			}
		}
		// Every click, including the control and apply buttons, reaches the outer listener after
		// the handling above.
		if (themeClickListener != null) {
			themeClickListener.onClick(v);
		}
	}

	public void setBlurBackground(Drawable d) {
		// A null drawable is ignored and the current background stays; the setBackground call is
		// used from API 16, the older setter below that.
		if (d == null)
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(d);
		} else {
			setBackgroundDrawable(d);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (blurBackground != null) {
			blurBackground.draw(canvas);
		}
		super.onDraw(canvas);
	}

	public void onHidden() {
		hideButtons();
	}

	public void onShown() {
		showButtons();
	}

	public void setOnThemeClickListener(View.OnClickListener listener) {
		themeClickListener = listener;
	}

	/**
	 * Runs once: the listener removes itself first, then sets the image height to keep theme_bg's
	 * aspect ratio at the view's width, e.g. a 1080 px wide view and a 720x400 drawable give scale
	 * 1.5 and height 600.
	 */
	@Override
	public void onGlobalLayout() {
		if (backgroundImage == null)
			return;
		removeLayoutListener(backgroundImage, this);
		Drawable originDrawable = getResources().getDrawable(R.drawable.theme_bg);
		float scale = backgroundImage.getWidth() * 1f / originDrawable.getIntrinsicWidth();
		int targetHeight = (int) (originDrawable.getIntrinsicHeight() * scale);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) backgroundImage
				.getLayoutParams();
		lp.height = targetHeight;
		backgroundImage.setLayoutParams(lp);
		backgroundImage.setImageDrawable(originDrawable);

	}

	/**
	 * Picks the API 16 method name or the older one for the same removal.
	 */
	@SuppressLint("NewApi")
	public static void removeLayoutListener(View targetView, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			targetView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} else {
			targetView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}

	/**
	 * Runs on the UI thread and finds the bar lazily; if the layout has no such bar, the control
	 * button stays as it is.
	 */
	public void showDownloadProgress() {
		ThreadUtils.runOnUiThread(new Runnable() {
			public void run() {
				downloadProgressBar = (TextProgressBar) findViewById(R.id.cml_download_pb);
				if (downloadProgressBar != null) {
					downloadProgressBar.setProgressDrawable(getResources().getDrawable(
							R.drawable.theme_btn_bg_progress));
					downloadProgressBar.setVisibility(View.VISIBLE);
					controlButton.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setIsAutoApply(boolean isAutoApply) {
		autoApply = isAutoApply;
	}

	public boolean getIsAutoApply() {
		return autoApply;
	}

	public void hideDownloadProgress() {
		ThreadUtils.runOnUiThread(new Runnable() {
			public void run() {
				// Acts only when the bar is showing; dropping the reference makes
				// setDownloadProgress do nothing until showDownloadProgress runs again.
				if ((downloadProgressBar != null) && (downloadProgressBar.getVisibility() == View.VISIBLE)) {
					downloadProgressBar.setVisibility(View.GONE);
					downloadProgressBar = null;
					controlButton.setVisibility(View.VISIBLE);
					controlButton.setText(R.string.theme_detail_btn_download);
				}
			}
		});
	}

	/**
	 * Progress before showDownloadProgress, or after hideDownloadProgress, is dropped.
	 */
	public void setDownloadProgress(final int progress) {
		ThreadUtils.runOnUiThread(new Runnable() {
			public void run() {
				if (downloadProgressBar != null) {
					downloadProgressBar.setProgress(progress);
				}
			}
		});
	}

	/**
	 * Only visible buttons animate, and applyLauncherButton is not part of these show and hide
	 * animations.
	 */
	public void showButtons() {
		if (controlButton != null && controlButton.getVisibility() == View.VISIBLE) {
			controlButton.playShowAnimation();
		}
		if (applyLockerButton != null && applyLockerButton.getVisibility() == View.VISIBLE) {
			applyLockerButton.playShowAnimation();
		}
	}

	public void hideButtons() {
		if (controlButton != null && controlButton.getVisibility() == View.VISIBLE) {
			controlButton.playHideAnimation();
		}
		if (applyLockerButton != null && applyLockerButton.getVisibility() == View.VISIBLE) {
			applyLockerButton.playHideAnimation();
		}
	}

	/**
	 * Does nothing until setLauncherStatus or one of the visibility setters has chosen a visible
	 * current button.
	 */
	public void startCurrentAnimation() {
		if (currentButton != null && currentButton.getVisibility() == View.VISIBLE) {
			currentButton.startButtonAnimation();
		}
	}

	public void clearCurrentAnimation() {
		if (currentButton != null && currentButton.getVisibility() == View.VISIBLE) {
			currentButton.clearButtonAnimation();
		}
	}

	public void resetCurrentAnimation() {
		if (currentButton != null && currentButton.getVisibility() == View.VISIBLE) {
			currentButton.resetButtonAnimation();
		}
	}

	public void setBtnContainerVisible(boolean visible) {
		// Hiding the container leaves currentButton unchanged; only making a view visible selects
		// it.
		buttonContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			currentButton = applyLauncherButton;
		}
	}

	public void setApplyBtnVisible(boolean visible) {
		controlButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			currentButton = controlButton;
		}
	}

	public boolean isButtonContainerVisible() {
		return buttonContainer!=null && buttonContainer.getVisibility() == View.VISIBLE;
	}

	public void setIsFromLoading(boolean fromLoading) {
		this.fromLoading = fromLoading;
	}

	/**
	 * Returns false when the consent dialog consumed the back press, and true when the caller
	 * should handle it as usual.
	 */
	public boolean handleBackPressed() {
		if (needsProtocol && !fromLoading) {
			if (protocolDialog != null && protocolDialog.isShowing()) {
				protocolDialog.onBackPressed();
				return false;
			}
		}

		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The policy icon is also shown when the screen comes from the loading path and the policy
		// entry applies.
		if (EuropeUnionUtils.showPolicyEntry(getContext()) && fromLoading) {
			europePolicyRevokeView.setVisibility(View.VISIBLE);
		}
		if (needsProtocol && !fromLoading) {
			if (protocolDialog != null) {
				// Consent is asked automatically 500 ms after attaching, and only while it is
				// still pending outside the loading path.
				ThreadUtils.postDelayed(0,new Runnable() {

					@Override
					public void run() {
						// A view detached meanwhile shows nothing.
						if (getWindowToken() == null) {
							return;
						}
						protocolDialog.setManualOpen(false);
						protocolDialog.show();
					}
				}, 500L);

			}
		}
	}
}
