// Stands in for miuix.appcompat.internal.app.widget.ActionBarContextView: the action mode bar (two title buttons and the title).
package miuix.appcompat.internal.app.widget;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import app.actionmode.ActionModeWrapper;
import view.menu.item.ButtonState;

public class ActionBarContextView extends LinearLayout {
    /** Title buttons 1 and 2 (ids android.R.id.button1/button2). */
    public Button mButton1;
    public Button mButton2;
    public ButtonState mButton1State;
    public ButtonState mButton2State;
    TextView title;
    ActionModeWrapper mode;
    private Menu buttonItems;

    public ActionBarContextView(Context context) {
        super(context);
    }

    /** Sets up the title area once. */
    public void initTitle() {
        if (title != null) return;
        buttonItems = new MenuBuilder(getContext());
        mButton1 = button(android.R.id.button1);
        title = new TextView(getContext());
        title.setId(android.R.id.title);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mButton2 = button(android.R.id.button2);
        mButton1State = new ButtonState(android.R.id.button1);
        mButton2State = new ButtonState(android.R.id.button2);
    }

    private Button button(int id) {
        Button b = new Button(getContext());
        b.setId(id);
        b.setVisibility(GONE);
        buttonItems.add(0, id, 0, null);
        b.setOnClickListener(v -> mode.dispatchItemClicked(buttonItems.findItem(id)));
        addView(b);
        return b;
    }

    public CharSequence getTitle() {
        initTitle();
        return title.getText();
    }

    public void setTitle(CharSequence text) {
        initTitle();
        title.setText(text);
    }
}
