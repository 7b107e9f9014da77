// Stands in for miuix.appcompat.internal.app.widget.ActionBarView: up arrow and title.
package miuix.appcompat.internal.app.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

public class ActionBarView extends LinearLayout {
    public final AppCompatImageView up;
    public final TextView title;

    ActionBarView(Context context, Activity activity) {
        super(context);
        up = new AppCompatImageView(context);
        up.setId(android.R.id.home);
        up.setVisibility(GONE);
        up.setOnClickListener(v -> activity.onBackPressed());
        new eldalin.UiTask(3, up, context).run();
        title = new TextView(context);
        title.setId(android.R.id.title);
        addView(up);
        addView(title);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    void setUpVisible(boolean visible) {
        up.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
