/*
 * Single callback a host implements to learn which dump menu item was picked.
 */
package app.reporter.ui;

import eldalin.DumpMenu;

public interface ToolListener {
    void onToolClick(DumpMenu.MenuItem menuItem);
}
