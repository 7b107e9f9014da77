// Stands in for miuix.appcompat.app.AlertDialog: its controller and the value handed to it.
package miuix.appcompat.app;

public class h_2 {
    public AlertController d;
    public Object e;
}
