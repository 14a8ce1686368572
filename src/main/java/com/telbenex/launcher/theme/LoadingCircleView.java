/*
 * Draws a loading screen: a filled circle centred on the display, a white ring that grows
 * clockwise from the top, the launcher icon inside, and a percentage and step text below. On first
 * attach, progress runs from 0 to 0.7 in 500 ms. If the EU agreement is still needed, the end of
 * that run opens the AgreementDialog, and agreeing or disagreeing runs the completion from 0.7 to
 * 1; otherwise the caller starts completion through requestCompletion. The completion lasts 5000
 * ms after agreement and 300 ms otherwise, and its end calls completeListener. Both animators
 * write progress and currentText, which onDraw reads.
 */
package com.telbenex.launcher.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.telbenex.launcher.common.util.EuropeUnionUtils;
import com.telbenex.launcher.theme.base.view.AgreementDialog;
import com.launcher.theme.t211825985.R;

public class LoadingCircleView extends RelativeLayout {

    private Paint ringPaint;
    private Paint circlePaint;
    private Bitmap iconBitmap;
    private RectF circleBounds;
    private Paint progressTextPaint;
    private Paint loadingTextPaint;
    /**
     * Field initialisers run after the super constructor and before init, so getResources is
     * already usable here.
     */
    private final String loadingStep1 = getResources().getString(R.string.loading_step1);
    private final String loadingStep2 = getResources().getString(R.string.loading_step2);
    private final String loadingStep3 = getResources().getString(R.string.loading_step3);
    private String currentText;

    /**
     * True only in the EU when the stored agreement flag is unset. It decides whether the dialog
     * is built and shown and whether it handles back presses.
     */
    private boolean needsAgreement = true;
    /**
     * Starts as the stored flag, so it is false whenever needsAgreement is true. It becomes true
     * afterwards only through the dialog's onAgreed.
     */
    private boolean agreed = false;
    /**
     * Lets startCompleteAnimation run once; later calls from the dialog or requestCompletion do
     * nothing.
     */
    private boolean completionStarted = false;
    private AgreementDialog agreementDialog;
    private AgreementDialog.AgreementListener agreeCallback;

    /**
     * Fraction from 0 to 1 that onDraw turns into the ring sweep and the percentage.
     */
    private float progress = 0f;
    private ValueAnimator progressAnimator;
    private ValueAnimator completeAnimator;
    private ActionListener completeListener;

    /**
     * 完成动画结束回调接口
     */
    public interface ActionListener {
        void onComplete();
    }

    public LoadingCircleView(Context context) {
        this(context, null);
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The 0 to 0.7 animation starts only on the first attach. A later re-attach resumes the
     * animators that the detach paused, with their progress.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 添加到窗口时启动加载动画
        if (progressAnimator == null) {
            startLoadingAnimation();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            progressAnimator.resume();
            if (completeAnimator != null) {
                completeAnimator.resume();
            }
        }
    }

    /**
     * Paused, not cancelled: a cancel would still end them, and their end listeners would show the
     * dialog or complete on a screen that is gone. Animators can pause from API 19 on.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            progressAnimator.pause();
            if (completeAnimator != null) {
                completeAnimator.pause();
            }
        }
    }

    private void init() {
        SharedPreferences prefs = getContext().getSharedPreferences("isFirstLauncher",
                Context.MODE_PRIVATE);

        needsAgreement = EuropeUnionUtils.isEuropeUnion(getContext()) && !prefs.getBoolean("isAgreeEuropeUnionProtocol", false);
        agreed = prefs.getBoolean("isAgreeEuropeUnionProtocol", false);
        // 获取屏幕尺寸
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // 计算圆形位置（居中）
        int centerX = screenWidth / 2;
        // The diameter is rounded to whole pixels before halving. Example: width 1080 and diameter
        // 200 give centerX 540, left 440 and right 640.
        int left = centerX - (int) (getResources().getDimension(R.dimen.circle_diameter) + 0.5f) / 2;
        if (needsAgreement) {
            initAgreementDialog();
        }
        // Centres the whole stack vertically (circle, both margins and both text heights), so the
        // circle sits above the screen's middle by half the text block. Position comes from the
        // screen size, not from the view's own size.
        int top = screenHeight / 2 - (int) (
                getResources().getDimension(R.dimen.circle_diameter) + getResources().getDimension(
                        R.dimen.progress_text_margin_top) + getResources().getDimension(
                        R.dimen.progress_text_height) + getResources().getDimension(
                        R.dimen.loading_text_margin_top) + getResources().getDimension(
                        R.dimen.loading_text_height) + 0.5f) / 2;
        int right = centerX + (int) (getResources().getDimension(R.dimen.circle_diameter) + 0.5f) / 2;
        int bottom =
                (int) (getResources().getDimension(R.dimen.circle_diameter) + 0.5f) + top;

        circleBounds = new RectF(left, top, right, bottom);
        setBackgroundResource(R.drawable.blur_wallpaper);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(getResources().getDimension(R.dimen.stroke_width));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(getResources().getColor(R.color.full_white));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(getResources().getColor(R.color.inner_circle_bg));

        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        currentText = loadingStep1;
        progressTextPaint = new Paint();
        progressTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        progressTextPaint.setAntiAlias(true);
        progressTextPaint.setTextSize(getResources().getDimension(R.dimen.progress_text_size));
        progressTextPaint.setColor(getResources().getColor(R.color.full_white));

        loadingTextPaint = new Paint();
        loadingTextPaint.setAntiAlias(true);
        loadingTextPaint.setTextSize(getResources().getDimension(R.dimen.loading_text_size));
        loadingTextPaint.setColor(getResources().getColor(R.color.full_white));
    }

    private void initAgreementDialog() {
        // 初始化弹窗
        agreementDialog = new AgreementDialog(getContext());

        // 设置图标和标题
        agreementDialog.setIconAndTitle(R.drawable.ic_launcher,
                getContext().getString(R.string.app_name));
        agreementDialog.setAgreementListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onAgreed() {
                // The outside callback runs before agreed is set and before the completion starts.
                if (agreeCallback != null) {
                    agreeCallback.onAgreed();
                }
                // Set before startCompleteAnimation so that it picks the 5000 ms duration and the
                // step 3 text.
                agreed = true;
                startCompleteAnimation();
            }

            @Override
            public void onDisagreed() {
                // agreed stays false, so the completion runs in 300 ms with the step 2 text.
                startCompleteAnimation();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制内圆背景
        canvas.drawArc(circleBounds, 0, 360, false, circlePaint);

        // 绘制加载进度
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {

        // 绘制进度条
        float sweepAngle = progress * 360; // 顺时针旋转，最大旋转angle
        // Starts at -90 degrees, the top, and sweeps clockwise. Progress 0.25 gives 90 degrees, a
        // quarter ring.
        canvas.drawArc(circleBounds, -90, sweepAngle, false, ringPaint);

        // 绘制图标
        int iconX = (int) (circleBounds.left + (circleBounds.right - circleBounds.left - iconBitmap.getWidth()) / 2.0f);
        int iconY = (int) (circleBounds.top + (circleBounds.bottom - circleBounds.top - iconBitmap.getHeight()) / 2.0f);
        canvas.drawBitmap(iconBitmap, iconX, iconY, null);

        // 绘制进度文字
        String progressText = ((int) (progress * 100f)) + "%";
        float textWidth = progressTextPaint.measureText(progressText);
        // Text is centred on the view's width, while the circle is centred on the screen width.
        float x = (getWidth() - textWidth) / 2.0f;
        // drawText takes a baseline, so this places the text's baseline at the bottom of its slot
        // below the circle.
        float y = circleBounds.top + getResources().getDimension(R.dimen.circle_diameter) + getResources().getDimension(
                R.dimen.progress_text_margin_top) + getResources().getDimension(
                R.dimen.progress_text_height);
        canvas.drawText(progressText, x, y, progressTextPaint);

        // 绘制预计加载过程文字
        y = circleBounds.top + getResources().getDimension(R.dimen.circle_diameter) + getResources().getDimension(
                R.dimen.progress_text_margin_top) + getResources().getDimension(R.dimen.progress_text_height) + getResources().getDimension(
                R.dimen.loading_text_margin_top) + getResources().getDimension(
                R.dimen.loading_text_height);
        textWidth = loadingTextPaint.measureText(currentText);
        x = (getWidth() - textWidth) / 2.0f;
        canvas.drawText(currentText, x, y, loadingTextPaint);
    }

    private void startLoadingAnimation() {
        // Only this animator's end opens the dialog, so the agreement buttons are enabled and
        // shown once progress reaches 0.7.
        progressAnimator = ValueAnimator.ofFloat(0f, 0.7f);
        progressAnimator.setDuration(500);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (needsAgreement) {
                    agreementDialog.setAgreementEnabled(true);
                    agreementDialog.show();
                }
            }
        });
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = Float.parseFloat(animation.getAnimatedValue().toString());
                currentText = loadingStep1;
                invalidate();
            }
        });
        progressAnimator.start();
    }

    /**
     * Behaviour depends on state. With no agreement needed, the listener becomes completeListener
     * and runs when the completion ends. After agreement, if the completion is still running, it
     * jumps to its end and the listener is called at once. While agreement is pending nothing
     * happens and the listener is ignored.
     */
    public void requestCompletion(ActionListener listener) {
        if (!needsAgreement) {
            // 不需要展示协议时默认直接完成
            completeListener = listener;
            startCompleteAnimation();
        } else if (agreed) {
            if (completeAnimator != null && completeAnimator.isRunning()) {
                // Seeks to the end of the 5000 ms agreed duration so the ring shows full before
                // the listener is called here directly.
                completeAnimator.setCurrentPlayTime(5000L);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }
    }

    private void startCompleteAnimation() {
        if (!completionStarted) {
            completionStarted = true;
            completeAnimator = ValueAnimator.ofFloat(0.7f, 1f);
            // A stored or fresh agreement gives 5000 ms. Disagreeing, or never having agreed
            // outside the EU, gives 300 ms.
            if (agreed) {
                completeAnimator.setDuration(5000L);
            } else {
                completeAnimator.setDuration(300);
            }
            completeAnimator.start();
            completeAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            progress = Float.parseFloat(animation.getAnimatedValue().toString());
                            // The step 2 text appears only for an EU user who has not agreed;
                            // agreement, or any user outside the EU, gets step 3.
                            if (!agreed && EuropeUnionUtils.isEuropeUnion(getContext())) {
                                currentText = loadingStep2;
                            } else {
                                currentText = loadingStep3;
                            }
                            invalidate();
                        }
                    });
            completeAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // requestCompletion or setOnCompleteListener may replace
                            // completeListener until this fires, and the value current at the end
                            // is the one called.
                            if (completeListener != null) {
                                completeListener.onComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Returns false only when the dialog is showing and has taken the back press. Otherwise it
     * returns true, including while agreement is needed but the dialog is not yet shown.
     */
    public boolean handleBackPress() {
        if (needsAgreement) {
            if (agreementDialog != null && agreementDialog.isShowing()) {
                // 拦截返回按键事件，执行弹窗回退操作
                agreementDialog.onBackPressed();
                return false;
            }
            return true;
        }
        return true;
    }

    public void setAgreeListener(AgreementDialog.AgreementListener agreeCallback) {
        this.agreeCallback = agreeCallback;
    }

    public void setOnCompleteListener(ActionListener completeListener) {
        this.completeListener = completeListener;
    }
}
