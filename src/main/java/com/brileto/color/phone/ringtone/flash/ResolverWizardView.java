/*
 * Floating guide overlay for the system's home-app chooser. detectWizardCode picks a WizardType
 * from brand flags, the SDK level and the home package the platform last remembers, and caches it
 * in the static resolvedType, which getWizardTypeString and showHomeGuide read later. initView
 * inflates a layout for that type and hides, moves or relabels its step rows. animateShow and
 * animateDismiss slide and fade the view in and out, and onAttachedToWindow starts the bubble and
 * Lottie guides according to a guide type from SetAsHomeAnalytics2. Static helpers read and write
 * the platform's last chosen home activity by reflection on hidden platform classes.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

import java.lang.reflect.Method;
import java.util.List;

public class ResolverWizardView extends FloatWindowView {

	/**
	 * Set only when inflateLayout picks the scaled card layout; onAttachedToWindow runs the
	 * guide-type branches only when it is set.
	 */
	private boolean hasCardLayout;
	/**
	 * The two-argument constructor keeps this true; when false, the bubble animation never starts.
	 */
	private boolean animateEntry = true;
	/**
	 * When true, the card layout's top margin is reduced by the status bar height and the bubble
	 * delay drops to 300 ms.
	 */
	private boolean hasStatusBarInset;
	private boolean isNewGuideMode;
	/**
	 * Taken from compactPosition; when true, showing only fades in and dismissing skips the slide
	 * upward.
	 */
	private boolean visibleOnStart;

	/**
	 * Shared by every instance and overwritten by each detectWizardCode call; it stays null until
	 * detection first runs.
	 */
	private static WizardType resolvedType;

	/**
	 * Leaves hasStatusBarInset and isNewGuideMode false and animateEntry true.
	 */
	public ResolverWizardView(Context context, Object compactPosition) {
		super(context);
		initView(context, compactPosition);
	}

	/**
	 * The fields are assigned before initView because inflateLayout reads hasStatusBarInset while
	 * sizing the card layout.
	 */
	public  ResolverWizardView(Context context,  Object compactPosition, boolean hasStatusBarInset, boolean animateEntry, boolean isNewGuideMode) {
		super(context);
		this.hasStatusBarInset = hasStatusBarInset;
		this.animateEntry = animateEntry;
		this.isNewGuideMode = isNewGuideMode;
		initView(context, compactPosition);
	}

	private void initView(Context context, Object compactPosition) {
		// compactPosition must be null or a Boolean; any other type makes the cast throw
		// ClassCastException.
		visibleOnStart = (compactPosition == null) ? false : (Boolean) compactPosition;

		// Detection runs on every construction, so each new view refreshes the static
		// resolvedType.
		WizardType code = detectWizardCode(context);
		ViewGroup layout = inflateLayout(context, code);

		// The switch covers all six WizardType values, so the default branch only guards against
		// values added later.
		switch (code) {
			case SELECT_LAUNCHER:
				((LinearLayout) layout.findViewById(R.id.az1)).setVisibility(GONE);
				((TextView) layout.findViewById(R.id.az4)).setVisibility(GONE);
				((LinearLayout) layout.findViewById(R.id.az5)).setVisibility(GONE);

				// Tells ResolverManager that the select-launcher variant has been displayed.
				ResolverManager.getInstance().markShown();
				break;
			case TAP_ALWAYS:
				((LinearLayout) layout.findViewById(R.id.az1)).setVisibility(GONE);
				((LinearLayout) layout.findViewById(R.id.az3)).setVisibility(GONE);
				layout.findViewById(R.id.az6).setVisibility(GONE);
				break;
			case TWO_STEPS:
				((LinearLayout) layout.findViewById(R.id.az1)).setVisibility(GONE);
				// The row that follows the hidden first row gets the q_ top margin in its place.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((LinearLayout) layout.findViewById(R.id.az5)).getLayoutParams();
				lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.q_);
				requestLayout();
				break;
			case TWO_STEPS_REVERSE:
				// The reverse variant keeps the az1 and az3 rows, pushes az3 down by q_, relabels
				// its step number to 2 and hides az5.
				LinearLayout ll = (LinearLayout) layout.findViewById(R.id.az3);
				lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
				lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.q_);
				requestLayout();
				((TextView) ll.findViewById(R.id.az4)).setText("2");

				((LinearLayout) layout.findViewById(R.id.az5)).setVisibility(GONE);
				break;
			case XIAOMI:
				layout.findViewById(R.id.azd).setVisibility(INVISIBLE);
				View text = layout.findViewById(R.id.azc);
				// Slides the text 10 dp upward while fading it to full opacity.
				text.animate().translationYBy(DimenUtils.dp(-10)).setDuration(400).start();
				text.animate().alpha(1).setDuration(160).start();
				break;
			case VIVO:
				// Both views fade in together after a 300 ms delay.
				layout.findViewById(R.id.azc).animate().alpha(1f).setDuration(320).setStartDelay(300).start();
				layout.findViewById(R.id.aze).animate().alpha(1f).setDuration(320).setStartDelay(300).start();
				break;
			default:
				break;
		}
	}

	/**
	 * Picks one of four layouts. XIAOMI gets a bottom-anchored layout and VIVO a layout chosen by
	 * screen size. Other devices get the scaled card p6 when no brand exclusion applies and the
	 * SDK is Lollipop or newer, and the compact white p5 card otherwise.
	 */
	private ViewGroup inflateLayout( Context context,  WizardType code) {
		ViewGroup layout;
		if (code == WizardType.XIAOMI) {
			// Inflating with attachToRoot false keeps the XML FrameLayout params, so they can be
			// edited before addView.
			layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.p9, this, false);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
			params.gravity = Gravity.BOTTOM;
			params.bottomMargin = DimenUtils.dp(20);
			addView(layout, params);
		} else if (code == WizardType.VIVO) {
			layout = (ViewGroup) LayoutInflater.from(context).inflate(DeviceFlags.isLargeScreen() ? R.layout.p8 : R.layout.p7, this, false);
			addView(layout);
		} else if (!DeviceFlags.isXiaomi && !DeviceFlags.isCardGuideExcluded && !DeviceFlags.isVivo && !DeviceFlags.isAndroidM && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			hasCardLayout = true;
			layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.p6, this, false);
			addView(layout);

			TextView textOne = (TextView) ViewUtils.findView(this, R.id.az2);
			TextView textTwo = (TextView) ViewUtils.findView(this, R.id.az7);
			setPartBold(textOne);
			setPartBold(textTwo);

			int width = DimenUtils.getScreenWidth(context);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.findViewById(R.id.kn).getLayoutParams();
			// Scales a 704-unit header against a 1080-unit design width; a 720 px screen gives
			// 720/1080*704 = 469 px.
			lp.height = (int) ((width / 1080f) * 704);
			// Uses a 48 dp top margin, less the status bar height when hasStatusBarInset is set.
			lp.topMargin = DimenUtils.dp(48) + (hasStatusBarInset ? -DimenUtils.getStatusBarHeight(getContext()) : 0);

			// Bottom padding keeps the 80/704 ratio of the header height, so 469 px gives 53 px.
			layout.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) ((lp.height / 704f) * 80));

			LinearLayout.LayoutParams marginLp = (LinearLayout.LayoutParams) layout.findViewById(R.id.az9).getLayoutParams();
			// Side margins are 180/1080 of the screen width, which is 120 px on a 720 px screen.
			marginLp.leftMargin = marginLp.rightMargin = (int) ((width / 1080f) * 180);

			// Height is 45/704 of the header height, which is 29 px for a 469 px header after
			// truncation.
			layout.findViewById(R.id.az_).getLayoutParams().height = (int) ((lp.height / 704f) * 45);

			layout.requestLayout();

		} else {
			layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.p5, this, false);
			addView(layout);

			TextView textOne = (TextView) ViewUtils.findView(this, R.id.az2);
			TextView textTwo = (TextView) ViewUtils.findView(this, R.id.az7);
			setPartBold(textOne);
			setPartBold(textTwo);
			((GradientDrawable) layout.getBackground()).setColor(Color.WHITE);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
			int margin = DimenUtils.dp(8);
			params.leftMargin = margin;
			params.rightMargin = margin;
			params.topMargin = DimenUtils.dp(9);
			// Start and end margins exist only from API 17, so older versions use the left and
			// right margins alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				params.setMarginStart(margin);
				params.setMarginEnd(margin);
			}
			params.height = DimenUtils.dp(97);

			layout.requestLayout();
		}
		return layout;
	}

	/**
	 * Bolds the span from the first straight double quote to the last one, quotes included. It
	 * falls back to curly opening and closing quotes when no straight quote is found. For Tap
	 * "Always" it bolds the eight characters of "Always" with its quotes.
	 */
	private void setPartBold(TextView tx) {
		SpannableStringBuilder style = new SpannableStringBuilder(tx.getText());

		int left = tx.getText().toString().indexOf("\"");
		int right = tx.getText().toString().lastIndexOf("\"");
		if (left == -1) {
			left = tx.getText().toString().indexOf("“");
			right = tx.getText().toString().lastIndexOf("”");
		}

		style.setSpan(new StyleSpan(Typeface.BOLD), left, right + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		tx.setText(style);
	}

	/**
	 * Each later check overwrites the result, so the order sets priority. The default is
	 * TWO_STEPS, and a Samsung device on SDK 22 first gets SELECT_LAUNCHER, which holds unless a
	 * later check matches.
	 */
	public static  WizardType detectWizardCode( Context context) {
		WizardType result = WizardType.TWO_STEPS;

		final int sdk = Build.VERSION.SDK_INT;
		if (DeviceFlags.isSamsung && 22 <= sdk && sdk <= 24) {
			result = WizardType.SELECT_LAUNCHER;
		}
		if ((DeviceFlags.isHuawei && sdk < 19) || (DeviceFlags.isOppo && sdk == 22) || (DeviceFlags.isEmui && sdk == 22)
				|| (DeviceFlags.isMeizu && sdk == 21)) {
			result = WizardType.TWO_STEPS_REVERSE;
		}
		// In this brand and SDK group, the last chosen home package decides. This app's package
		// gives TAP_ALWAYS, another package gives SELECT_LAUNCHER, and an empty result gives
		// TWO_STEPS.
		if (DeviceFlags.isStockLauncher && sdk >= 21
				|| DeviceFlags.isSamsung && 19 <= sdk && sdk <= 21
				|| DeviceFlags.isLenovo && 22 <= sdk && sdk <= 23
				|| DeviceFlags.isSony && 22 <= sdk && sdk <= 23
				|| DeviceFlags.isHuawei && sdk >= 19) {
			String chosen = getLastChosenPackageInResolve();
			if (TextUtils.equals(chosen, context.getPackageName())) {
				result = WizardType.TAP_ALWAYS;
			} else if (!TextUtils.isEmpty(chosen)) {
				result = WizardType.SELECT_LAUNCHER;
			} else {
				result = WizardType.TWO_STEPS;
			}
		}
		if (DeviceFlags.isLegacy5 && sdk == 21) {
			result = WizardType.SELECT_LAUNCHER;
		}
		if (DeviceFlags.isAndroidM && sdk == 23) {
			result = WizardType.SELECT_LAUNCHER;
		}
		// The brand checks come last, so Vivo wins over Xiaomi and both override every SDK-based
		// rule.
		if (DeviceFlags.isXiaomi) {
			result = WizardType.XIAOMI;
		}
		if (DeviceFlags.isVivo) {
			result = WizardType.VIVO;
		}

		// Caches the result for getWizardTypeString and getResolvedType.
		resolvedType = result;
		return result;
	}

	/**
	 * Uses the cached type, or detects it with the application context on first use. VIVO has no
	 * case, so it maps to the empty string.
	 */
	public static  String getWizardTypeString() {
		WizardType code = resolvedType;
		if (code == null) {
			Context context = AppContext2.getAppContext();
			code = detectWizardCode(context);
			resolvedType = code;
		}
		String s = "";
		switch (code) {
			case SELECT_LAUNCHER:
				s = "Resolver::SelectLauncher";
				break;
			case TAP_ALWAYS:
				s = "Resolver::TapAlways";
				break;
			case TWO_STEPS_REVERSE:
				s = "Resolver::TwoStepsReverse";
				break;
			case TWO_STEPS:
				s = "Resolver::TwoSteps";
				break;
			case XIAOMI:
				s = "Resolver::Xiaomi";
				break;
		}
		return s;
	}

	/**
	 * Returns null until detectWizardCode or getWizardTypeString has run once.
	 */
	public static WizardType getResolvedType() {
		return resolvedType;
	}

	// Reads the package of the last chosen home activity through the hidden IPackageManager API
	@SuppressLint("WrongConstant")
	public static  String getLastChosenPackageInResolve() {
		// Stays empty when any reflective step throws, including a null ResolveInfo from the
		// platform; detectWizardCode reads that as no recorded choice.
		String defaultPackageName = "";
		ContentResolver cr = AppContext2.getAppContext().getContentResolver();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setComponent(null);
		intent.setFlags((~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) & intent.getFlags());

		try {
			Class<?> appGlobals = ReflectUtils.loadClass("android.app.AppGlobals");
			// getPackageManager is static, so Method.invoke ignores the class passed as its
			// receiver.
			Object iPackageManager = ReflectUtils.getCachedMethod(appGlobals, "getPackageManager").invoke(appGlobals);
			Class<?> ipmClazz = ReflectUtils.loadClass("android.content.pm.IPackageManager");
			Method getLastChosenActivity = ReflectUtils.getCachedMethod(ipmClazz, "getLastChosenActivity", Intent.class, String.class, int.class);
			// MATCH_DEFAULT_ONLY limits the lookup to activities that declare CATEGORY_DEFAULT.
			ResolveInfo info = (ResolveInfo) getLastChosenActivity.invoke(iPackageManager, intent, intent.resolveTypeIfNeeded(cr), PackageManager.MATCH_DEFAULT_ONLY);
			defaultPackageName = info.activityInfo.packageName;
		} catch (Exception e) {
		}
		return defaultPackageName;
	}

	/**
	 * Calls the hidden IPackageManager.setLastChosenActivity with a MAIN/HOME/DEFAULT filter and
	 * this app's Launcher component. Any exception is only logged.
	 */
	public static void registerLastChosenActivity() {
		Context context = AppContext2.getAppContext();

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		try {
			String type = intent.resolveTypeIfNeeded(context.getContentResolver());
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_HOME);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			Class<?> appGlobals = Class.forName("android.app.AppGlobals");
			Object iPackageManager = appGlobals.getMethod("getPackageManager").invoke(appGlobals);
			Method setLastChosenActivity = Class.forName("android.content.pm.IPackageManager").getMethod("setLastChosenActivity",
					Intent.class, String.class,
					int.class, IntentFilter.class,
					int.class, ComponentName.class
			);

			setLastChosenActivity.invoke(iPackageManager,
					intent,
					type,
					PackageManager.MATCH_DEFAULT_ONLY,
					filter,
					IntentFilter.MATCH_CATEGORY_EMPTY | IntentFilter.MATCH_ADJUSTMENT_NORMAL,
					new ComponentName(context, Launcher.class));
		} catch (Exception e) {
			Logger.info("ResolverWizard", "error message: " + e.getMessage());
		}
	}

	@SuppressLint("WrongConstant")
	public static void setLastChosenActivity( Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setComponent(null);
			intent.setFlags((~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) & intent.getFlags());

			Class<?> appGlobals = Class.forName("android.app.AppGlobals");
			// Casting null to Object[] passes an empty argument list to the static method.
			Object iPackageManager = appGlobals.getMethod("getPackageManager").invoke(appGlobals, (Object[]) null);
			Method setLastChosenActivity = Class.forName("android.content.pm.IPackageManager").getMethod("setLastChosenActivity",
					Intent.class, String.class,
					int.class, IntentFilter.class,
					int.class, ComponentName.class
			);

			setLastChosenActivity.invoke(iPackageManager,
					intent,
					intent.resolveTypeIfNeeded(context.getContentResolver()),
					PackageManager.MATCH_DEFAULT_ONLY,
					null,
					0,
					null);
		} catch (Exception e) {
		}
	}

	/**
	 * Waits for the first global layout so getHeight is valid. It then slides the view in from one
	 * full height above (unless visibleOnStart is set) and fades it in over 250 ms. The listener
	 * removes itself so later layouts do not restart the animation.
	 */
	@Override
	public void animateShow(FloatWindowListener listener) {
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!visibleOnStart) {
					setTranslationY(-getHeight());
				}
				setAlpha(0);
				animate().translationY(0).alpha(1).setDuration(250)
						.setInterpolator(new AccelerateDecelerateInterpolator()).start();
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	/**
	 * Only fling dismissals are handled; any other call returns and leaves the view showing.
	 */
	@Override
	public void animateDismiss(boolean isfling, boolean isSwitched) {
		if (!isfling) {
			return;
		}

		 // Dismisses the float window and finishes the host Activity when the view's context is
		 // one.
		 Runnable finishRunnable = () -> {
			LauncherFloatWindowManager.getInstance().dismiss();
			if (getContext() instanceof Activity) {
				Activity activity = (Activity) getContext();
				activity.finish();
			}
		};

		// On Samsung from SDK 22 the finish runs at once. Otherwise it runs in onAnimationEnd of
		// the 200 ms exit animation.
		if (canAnimateDismiss()) {
			finishRunnable.run();
		} else {
			ViewPropertyAnimator animator = animate();
			// The slide upward is applied only when the view did not start visible.
			if (!visibleOnStart) {
				animator.translationY(-getHeight());
			}
			animator.setDuration(200)
					.setInterpolator(new AccelerateDecelerateInterpolator())
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							finishRunnable.run();
						}
					})
					.start();
		}
	}

	private boolean canAnimateDismiss() {
		return DeviceFlags.isSamsung && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	/**
	 * The guide-type branches apply only in new-guide mode with the card layout. newbubble shows
	 * only the bubble, newguide only the Lottie guides, and newbubble&guide both; any other type
	 * adds nothing. Outside that mode only the bubble animates. The bubble never animates when
	 * animateEntry is false, and each view may be absent from the inflated layout, hence the null
	 * checks.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		final View bubble = findViewById(R.id.az8);
		final LottieAnimationView zgAnimation = (LottieAnimationView) findViewById(R.id.aza);
		final LottieAnimationView hjAnimation = (LottieAnimationView) findViewById(R.id.azb);
		if(isNewGuideMode && hasCardLayout){
			String guideType = SetAsHomeAnalytics2.getGuideType();
			if("newbubble".equals(guideType)){
				if(zgAnimation != null){
					zgAnimation.setVisibility(View.GONE);
				}

				if(hjAnimation != null){
					hjAnimation.setVisibility(View.GONE);
				}

				if(animateEntry && bubble != null){
					showBubbleAnimation(bubble);
				}
			}else if ("newguide".equals(guideType)){
				if(bubble != null){
					bubble.setVisibility(View.GONE);
				}
				showHomeGuide(zgAnimation, hjAnimation);
			}else if("newbubble&guide".equals(guideType)){
				if(animateEntry && bubble != null){
					showBubbleAnimation(bubble);
				}
				showHomeGuide(zgAnimation, hjAnimation);
			}
		}else{
			if (animateEntry && bubble != null) {
				showBubbleAnimation(bubble);
			}
		}

	}

	/**
	 * Takes the package list from SafeMode, removes the Settings launcher entry named in remote
	 * config, and compares the rest with the Samsung and Google launcher packages from remote
	 * config. A match places and plays zgAnimation for the current variant. Before the set-as-home
	 * screen has been shown, it only stores the brand under "shouldshow".
	 */
	private void showHomeGuide(final LottieAnimationView zgAnimation, final LottieAnimationView hjAnimation){

		List<String> pkgList = SafeMode.getList();
		final String ownLaunchClass = RemoteConfig.getString("", "Application", "SystemLauncher", "Settings");
		pkgList.remove(ownLaunchClass);
		final String SAMSPackages = RemoteConfig.getString("", "Application", "SystemLauncher", "Samsung");
		// The Samsung config value must hold at least two entries separated by ';'.
		String SAMSPackage1 = SAMSPackages.split(";")[0];
		String SAMSPackage2 = SAMSPackages.split(";")[1];
		final String googlePackage = RemoteConfig.getString("", "Application", "SystemLauncher", "Google");
		int size = pkgList.size();
		final ViewGroup GAMLayout = (ViewGroup) findViewById(R.id.aim);
		if (GAMLayout != null) {
			if (DeviceFlags.isSamsung) {
				if (size == 2 && pkgList.contains(SAMSPackage1)) {
					if (!SetAsHomeAnalytics2.isSetAsHomeShown) {
						PreferenceStore.getInstance().putString("shouldshow", "Samsung");
					} else {
						SetAsHomeAnalytics2.logSetAsHomeShowed();
						Analytics.logEvent("Opening_SetAsHome_Newguide_Showed", "type", "samsung");
						Analytics.logEvent("Opening_SetAsHome_Newguide_SAMSShouldShow");
						GAMLayout.setPadding(GAMLayout.getPaddingLeft(), GAMLayout.getPaddingTop(), GAMLayout.getPaddingRight(), 0);
						if (hjAnimation != null) {
							hjAnimation.setVisibility(View.GONE);
						}

						if (zgAnimation != null) {
							zgAnimation.setVisibility(View.INVISIBLE);
							// Puts the guide's left edge at 75% of the screen width (810 px on a
							// 1080 px screen) and 35 dp above the bottom. The guide stays
							// invisible until the 300 ms post, after the new margins have been
							// laid out.
							final float screenDensity = 0.75f;
							int screenW = DimenUtils.getScreenWidth(getContext());
							int screenH = DimenUtils.getScreenHeight(getContext());
							final int left = (int) (screenW * screenDensity);
							ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) zgAnimation.getLayoutParams();
							lp.leftMargin = left;
							lp.bottomMargin = DimenUtils.dp(35);
							zgAnimation.requestLayout();
							zgAnimation.postDelayed(new Runnable() {
								@Override
								public void run() {
									zgAnimation.setVisibility(View.VISIBLE);
									zgAnimation.playAnimation();
								}
							}, 300);
						}

					}

				} else if (size == 3 && pkgList.contains(SAMSPackage1) && pkgList.contains(SAMSPackage2)) {
					if (!SetAsHomeAnalytics2.isSetAsHomeShown) {
						PreferenceStore.getInstance().putString("shouldshow", "Samsung");
					} else {
						SetAsHomeAnalytics2.logSetAsHomeShowed();
						Analytics.logEvent("Opening_SetAsHome_Newguide_Showed", "type", "samsung");
						Analytics.logEvent("Opening_SetAsHome_Newguide_SAMSShouldShow");
						GAMLayout.setPadding(GAMLayout.getPaddingLeft(), GAMLayout.getPaddingTop(), GAMLayout.getPaddingRight(), 0);
						if (hjAnimation != null) {
							hjAnimation.setVisibility(View.GONE);
						}

						if (zgAnimation != null) {
							zgAnimation.setVisibility(View.INVISIBLE);
							int screenW = DimenUtils.getScreenWidth(getContext());
							int screenH = DimenUtils.getScreenHeight(getContext());
							// With both Samsung packages present, the left edge goes to half the
							// width, 540 px on a 1080 px screen.
							final int halfScreenW = screenW / 2;
							ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) zgAnimation.getLayoutParams();
							lp.leftMargin = halfScreenW;
							lp.bottomMargin = DimenUtils.dp(35);
							zgAnimation.requestLayout();
							zgAnimation.postDelayed(new Runnable() {
								@Override
								public void run() {
									zgAnimation.setVisibility(View.VISIBLE);
									zgAnimation.playAnimation();
								}
							}, 300);
						}

					}

				} else {
					if (zgAnimation != null) {
						zgAnimation.setVisibility(View.GONE);
					}

					if (hjAnimation != null) {
						hjAnimation.setVisibility(View.GONE);
					}

				}
			} else if (size == 2 && pkgList.contains(googlePackage)) {
				if (!SetAsHomeAnalytics2.isSetAsHomeShown) {
					PreferenceStore.getInstance().putString("shouldshow", "Google");
				} else {
					SetAsHomeAnalytics2.logSetAsHomeShowed();
					Analytics.logEvent("Opening_SetAsHome_Newguide_Showed", "type", "google");
					GAMLayout.setPadding(GAMLayout.getPaddingLeft(), GAMLayout.getPaddingTop(), GAMLayout.getPaddingRight(), 0);
					WizardType code = getResolvedType();
					if (WizardType.TWO_STEPS == code) {
						if (zgAnimation != null) {
							zgAnimation.setVisibility(View.INVISIBLE);
							int screenW = DimenUtils.getScreenWidth(getContext());
							int screenH = DimenUtils.getScreenHeight(getContext());
							ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) zgAnimation.getLayoutParams();

							// Starts 30% across and 6% up, for example 324 px and 144 px on a 1080
							// by 2400 screen.
							final int rdleft = (int) (screenW * 0.3f);
							final int rdbottom = (int) (screenH * 0.06f);

							lp.leftMargin = rdleft;
							lp.bottomMargin = rdbottom;
							zgAnimation.requestLayout();
							zgAnimation.postDelayed(new Runnable() {
								@Override
								public void run() {
									zgAnimation.setVisibility(View.VISIBLE);
									zgAnimation.playAnimation();
								}
							}, 300);
							// Slides the guide from its start point towards the bottom-right corner
							zgAnimation.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Starts 1500 ms after being posted, well after the 300 ms
									// reveal, and plays the Lottie animation again when the 650 ms
									// move ends.
									ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
									Interpolator Interpolator = InterpolatorFactory.createInterpolator(0.17f, 0.17f, 0.22f, 1.0f);
									animator.setInterpolator(Interpolator);
									animator.setDuration(650);
									animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
										@Override
										public void onAnimationUpdate(ValueAnimator animation) {
											float currentPlayTime = animation.getAnimatedFraction();
											ViewGroup.MarginLayoutParams clp = (MarginLayoutParams) zgAnimation.getLayoutParams();
											int left = clp.leftMargin;
											int bottom = clp.bottomMargin;
											// The target is 15 dp from the right edge and 1 dp
											// above the bottom. Each frame moves the current
											// margins by the animated fraction of their remaining
											// distance to it.
											final int tLeft = screenW - clp.width - DimenUtils.dp(15);
											final int tBottom = DimenUtils.dp(1);
											clp.leftMargin = (int) (left + (tLeft - left) * currentPlayTime);
											clp.bottomMargin = (int) (bottom + (tBottom - bottom) * currentPlayTime);
											zgAnimation.requestLayout();
										}
									});
									animator.addListener(new Animator.AnimatorListener() {
										@Override
										public void onAnimationStart(Animator animator) {
										}

										@Override
										public void onAnimationEnd(Animator animator) {
											zgAnimation.playAnimation();
										}

										@Override
										public void onAnimationCancel(Animator animator) {
										}

										@Override
										public void onAnimationRepeat(Animator animator) {
										}
									});
									animator.start();
								}
							}, 1500);
						}

					} else if (WizardType.TAP_ALWAYS == code) {
						if (hjAnimation != null) {
							hjAnimation.setVisibility(View.GONE);
						}

						if (zgAnimation != null) {
							zgAnimation.setVisibility(View.INVISIBLE);
							int screenW = DimenUtils.getScreenWidth(getContext());
							int screenH = DimenUtils.getScreenHeight(getContext());
							ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) zgAnimation.getLayoutParams();
							// Right-aligns the guide 15 dp from the edge and 22% of the screen
							// height up, which is 528 px on a 2400 px screen.
							final int dleft = screenW - lp.width - DimenUtils.dp(15);
							final int dbottom = (int) (screenH * 0.22f);
							lp.leftMargin = dleft;
							lp.bottomMargin = dbottom;
							zgAnimation.requestLayout();
							zgAnimation.postDelayed(new Runnable() {
								@Override
								public void run() {
									zgAnimation.setVisibility(View.VISIBLE);
									zgAnimation.playAnimation();
								}
							}, 300);
						}

					}
				}

			}
		}

	}

	/**
	 * Makes the bubble visible but transparent, then starts the inflated AnimatorSet after a
	 * delay. The delay is 1000 ms, or 800 ms when the welcome screen should show, or 300 ms with a
	 * status bar inset; the last matching rule wins.
	 */
	private void showBubbleAnimation(final View bubble) {
		bubble.setVisibility(View.VISIBLE);
		bubble.setAlpha(0);
		long duration = 1000;
		if(Welcome.shouldShowWelcome()){
			duration = 800;
		}
		if (hasStatusBarInset) {
			duration = 300;
		}
		bubble.postDelayed(() -> {
			AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(
					getContext(), R.animator.o);
			// The animator drives these properties by name
			animatorSet.setTarget(new Object() {
				// @Keep stops code shrinkers from removing or renaming these setters, which the
				// animator reaches only by reflection.
				@Keep
				public void setAlpha(float alpha) {
					bubble.setAlpha(alpha);
				}

				@Keep
				public void setPosition(float translateY) {
					// Subtracts 500 px from the animated value, so an animated 500 places the
					// bubble at its laid-out position.
					bubble.setTranslationY(translateY - 500);
				}
			});
			animatorSet.start();

		}, duration);
	}

	/**
	 * One value per guide variant; initView, inflateLayout, getWizardTypeString and showHomeGuide
	 * branch on it.
	 */
	public enum WizardType {
		SELECT_LAUNCHER,
		TAP_ALWAYS,
		TWO_STEPS,
		XIAOMI,
		VIVO,
		TWO_STEPS_REVERSE
	}
}
