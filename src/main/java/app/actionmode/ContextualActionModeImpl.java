/*
 * Adapts an edit-style action mode to the ActionBarContextView held by the inherited viewRef,
 * casting it on each call. Titles and the two title buttons go to that view, and setButton also
 * derives each button's visibility and accessibility description from its drawable. Custom views
 * and subtitles are accepted but ignored, so the reference must hold an ActionBarContextView
 * before any method here runs.
 */
package app.actionmode;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;

import com.miui.eldalin.R;

import view.menu.item.ButtonState;
import miuix.appcompat.internal.app.widget.ActionBarContextView;

public final class ContextualActionModeImpl extends ActionModeWrapper implements miuix.view.EditActionMode {
    public ContextualActionModeImpl(Context context, ActionMode.Callback callback) {
        super(context, callback);
    }

    /**
     * Only android.R.id.button1 and button2 are handled; any other index only triggers initTitle.
     * A non-zero buttonResId becomes the background and shows the button, while zero hides it with
     * View.GONE and clears the background. For example, button1 with the cancel_light drawable
     * becomes visible with that background and gets the cancel description string.
     */
    @Override
    public final void setButton(int buttonIndex, int buttonResId) {
        ActionBarContextView actionBarContextView = (ActionBarContextView) this.viewRef.get();
        actionBarContextView.initTitle();
        View view = null;
        ButtonState buttonState;
        if (buttonIndex == android.R.id.button1) {
            if (actionBarContextView.mButton1 != null) {
                // The text is always null, so the button shows only when buttonResId is non-zero.
                actionBarContextView.mButton1.setVisibility((!TextUtils.isEmpty(null) || buttonResId != 0) ? View.VISIBLE : View.GONE);
                actionBarContextView.mButton1.setText(null);
                actionBarContextView.mButton1.setBackgroundResource(buttonResId);
            }
            // The state record is reset even when the button view is null, and its value is
            // cleared to match the null text.
            buttonState = actionBarContextView.mButton1State;
            buttonState.value = null;
        } else if (buttonIndex == android.R.id.button2) {
            if (actionBarContextView.mButton2 != null) {
                actionBarContextView.mButton2.setVisibility((!TextUtils.isEmpty(null) || buttonResId != 0) ? View.VISIBLE : View.GONE);
                actionBarContextView.mButton2.setText(null);
                actionBarContextView.mButton2.setBackgroundResource(buttonResId);
            }
            buttonState = actionBarContextView.mButton2State;
            buttonState.value = null;
        }
        // A zero resource hides the button, so no description is set and the old content
        // description stays on the view.
        if (TextUtils.isEmpty(null) && buttonResId != 0) {
            if (buttonIndex == android.R.id.button1) {
                view = actionBarContextView.mButton1;
            } else if (buttonIndex == android.R.id.button2) {
                view = actionBarContextView.mButton2;
            }
            if (view != null) {
                Resources resources;
                int resourceId;
                // Light and dark variants share one description string, so the theme does not
                // change what accessibility services announce.
                if (R.drawable.miuix_appcompat_action_mode_title_button_cancel_light == buttonResId || R.drawable.miuix_appcompat_action_mode_title_button_cancel_dark == buttonResId) {
                    resources = actionBarContextView.getResources();
                    resourceId = R.string.miuix_appcompat_cancel_description;
                } else if (R.drawable.miuix_appcompat_action_mode_title_button_confirm_light == buttonResId || R.drawable.miuix_appcompat_action_mode_title_button_confirm_dark == buttonResId) {
                    resources = actionBarContextView.getResources();
                    resourceId = R.string.miuix_appcompat_confirm_description;
                } else if (R.drawable.miuix_appcompat_action_mode_title_button_select_all_light == buttonResId || R.drawable.miuix_appcompat_action_mode_title_button_select_all_dark == buttonResId) {
                    resources = actionBarContextView.getResources();
                    resourceId = R.string.miuix_appcompat_select_all_description;
                } else if (R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_light == buttonResId || R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_dark == buttonResId) {
                    resources = actionBarContextView.getResources();
                    resourceId = R.string.miuix_appcompat_deselect_all_description;
                } else if (R.drawable.miuix_appcompat_action_mode_title_button_delete_light == buttonResId || R.drawable.miuix_appcompat_action_mode_title_button_delete_dark == buttonResId) {
                    resources = actionBarContextView.getResources();
                    resourceId = R.string.miuix_appcompat_delete_description;
                } else {
                    // A drawable outside these five pairs keeps its old description; returning
                    // here skips only that step, since the button was already configured.
                    return;
                }
                view.setContentDescription(resources.getString(resourceId));
            }
        }
    }

    /**
     * The title is read back from the context view, since this class keeps no copy of it.
     */
    @Override
    public final CharSequence getTitle() {
        return ((ActionBarContextView) this.viewRef.get()).getTitle();
    }

    /**
     * The supplied view is neither stored nor shown.
     */
    @Override
    public final void setCustomView(View view) {
    }

    /**
     * Both subtitle overloads are no-ops, so subtitles passed here are discarded.
     */
    @Override
    public final void setSubtitle(int i) {
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
    }

    /**
     * Resolves the string through the inherited context's resources and delegates to the
     * CharSequence overload; an unknown id throws Resources.NotFoundException.
     */
    @Override
    public final void setTitle(int i) {
        setTitle(this.context.getResources().getString(i));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        ((ActionBarContextView) this.viewRef.get()).setTitle(charSequence);
    }
}
