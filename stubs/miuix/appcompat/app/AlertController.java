// Stands in for miuix.appcompat.app.AlertController: keeps the value handed to e.
package miuix.appcompat.app;

public class AlertController {
    public Object value;

    public void e(Object value) {
        this.value = value;
    }
}
