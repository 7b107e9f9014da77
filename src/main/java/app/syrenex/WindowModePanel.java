/*
 * Decides whether this SlidePanel subclass should float, and sets the exit transition on its
 * context; the constructor's mode chooses between two floating rules. Mode 0 floats when the
 * smallest screen width is at least 600dp and the device type is 8192 or 8195. Other modes first
 * write the screen and window sizes into the shared ScreenMetrics points, then classify the window
 * by the share of the screen it covers, and combine that class with the device type.
 */
package app.syrenex;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowManager;

import com.miui.eldalin.R;

import miuix.appcompat.app.AppCompatActivity;

import screen.ScreenMetrics;
import screen.ScreenUtils;
import display.FoldUtils;
import display.WindowMetricsHelper;
import floating.ExitAnimSettings;

public final class WindowModePanel extends SlidePanel {
    /**
     * 0 selects the smallest-width rule in isFloating; any other value selects the window-ratio
     * rule.
     */
    public final int mode;

    public WindowModePanel(AppCompatActivity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    @Override
    public final boolean isFloating() {
        switch (this.mode) {
            case 0: {
                Context context = this.context;
                boolean largeScreen = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
                int deviceType = ScreenUtils.getDeviceType(this.context);
                return largeScreen && (deviceType == 8192 || deviceType == 8195);
            }
            default: {
                Context context = this.context;
                // These static points are overwritten in place, so anything else that reads
                // ScreenMetrics sees this latest measurement.
                Point screenSize = ScreenMetrics.screenSize;
                Point windowSize = ScreenMetrics.windowSize;
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int sdkInt = Build.VERSION.SDK_INT;
                // getMaximumWindowMetrics and getCurrentWindowMetrics exist from API 30, so API 30
                // and above read WindowManager bounds, while older releases use Display sizes.
                if (sdkInt < 31) {
                    if (sdkInt == 30) {
                        // Unwrap to the activity so the current window metrics belong to it
                        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                            context = ((ContextWrapper) context).getBaseContext();
                        }
                        Rect maxBounds = windowManager.getMaximumWindowMetrics().getBounds();
                        screenSize.x = maxBounds.width();
                        screenSize.y = maxBounds.height();
                        // If unwrapping reached no Activity, the window size is taken to equal the
                        // full screen size.
                        if (context instanceof Activity) {
                            Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
                            windowSize.x = bounds.width();
                            windowSize.y = bounds.height();
                        } else {
                            windowManager.getMaximumWindowMetrics().getBounds();
                            windowSize.x = screenSize.x;
                            windowSize.y = screenSize.y;
                        }
                    } else if (FoldUtils.isInMultiWindowMode(context)) {
                        WindowMetricsHelper.getDisplay(context).getRealSize(screenSize);
                        WindowMetricsHelper.getDisplay(context).getSize(windowSize);
                    } else {
                        WindowMetricsHelper.getDisplay(context).getRealSize(screenSize);
                        windowSize.x = screenSize.x;
                        windowSize.y = screenSize.y;
                    }
                } else {
                    Rect maxBounds = windowManager.getMaximumWindowMetrics().getBounds();
                    screenSize.x = maxBounds.width();
                    screenSize.y = maxBounds.height();
                    Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
                    windowSize.x = bounds.width();
                    windowSize.y = bounds.height();
                }
                Point size = ScreenMetrics.screenSize;
                int width = size.x;
                int height = size.y;
                float ratio;
                // In landscape only the width share is used. In portrait the width share is used
                // unless it is exactly 1, when the height share replaces it: a 1080x2400 screen
                // with a 1080x1200 window gives 1080/1080 = 1, so the ratio becomes 1200/2400 =
                // 0.5.
                if (width > height) {
                    ratio = ScreenMetrics.windowSize.x / (width + 0.0F);
                } else {
                    Point currentSize = ScreenMetrics.windowSize;
                    ratio = currentSize.x / (width + 0.0F);
                    if (ratio == 1.0F) {
                        ratio = currentSize.y / (height + 0.0F);
                    }
                }
                // Classify the window by the share of the screen it occupies
                int windowMode;
                // Ratios below 0.4 give 4097, below 0.6 give 4098 and below 0.8 give 4099; all
                // others, including 1 or more, give 4100. The 0.5 example lands on 4098.
                if (ratio >= 0.0F && ratio < 0.4F) {
                    windowMode = 4097;
                } else if (ratio >= 0.4F && ratio < 0.6F) {
                    windowMode = 4098;
                } else if (ratio >= 0.6F && ratio < 0.8F) {
                    windowMode = 4099;
                } else {
                    windowMode = 4100;
                }
                int deviceType = ScreenUtils.getDeviceType(this.context);
                // Device type 8195 floats at any ratio, while 8192 floats only for classes 4099
                // and 4100, so the 0.5 example would not float on it.
                return (deviceType == 8192 && (windowMode == 4100 || windowMode == 4099)) || deviceType == 8195;
            }
        }
    }

    @Override
    public final void playExitAnimation() {
        switch (this.mode) {
            case 0:
                // The floating exit animation pair replaces the pending transition only when exit
                // animations are not disabled, the panel is not visible and the configured exit
                // animation type is non-negative.
                if (!ExitAnimSettings.exitAnimDisabled && !this.visible && ExitAnimSettings.getExitAnimType(this.context) >= 0) {
                    this.context.overridePendingTransition(
                            R.anim.miuix_appcompat_floating_window_exit_anim_normal_rom_enter,
                            R.anim.miuix_appcompat_floating_window_exit_anim_normal_rom_exit);
                }
                break;
            default:
                if (!ExitAnimSettings.exitAnimDisabled && !this.visible && ExitAnimSettings.getExitAnimType(this.context) >= 0) {
                    this.context.overridePendingTransition(
                            R.anim.miuix_appcompat_floating_window_exit_anim_normal_rom_enter,
                            R.anim.miuix_appcompat_floating_window_exit_anim_normal_rom_exit);
                    break;
                }
                break;
        }
    }
}
