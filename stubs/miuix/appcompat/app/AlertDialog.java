// Stands in for miuix.appcompat.app.AlertDialog: its controller and the value handed to it.
package miuix.appcompat.app;

public class AlertDialog {
    public AlertController mAlert;
    public Object e;
}
