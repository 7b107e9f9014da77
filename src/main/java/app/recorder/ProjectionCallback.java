/*
 * An empty MediaProjection.Callback that keeps every inherited callback unchanged.
 */
package app.recorder;

import android.media.projection.MediaProjection;

public final class ProjectionCallback extends MediaProjection.Callback {
}
