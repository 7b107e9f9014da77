/*
 * Draws a full-screen quad with OpenGL ES 2.0, sampling an external texture
 * (GL_OES_EGL_image_external). The constructor fills two direct, native-order float buffers with
 * four vertex positions and their texture coordinates. draw binds those buffers to the program's
 * attributes and issues one triangle strip. draw needs program, positionHandle and texCoordHandle
 * to have been set from outside before it is called, because the class holds the shader sources
 * but does not compile them.
 */
package app.recorder;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlQuadRenderer {
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer texCoordBuffer;
    /**
     * Passes the position and the texture coordinate through unchanged, with no matrix applied.
     */
    public final String vertexShaderSource =
        "attribute vec4 aPosition;\n" +
        "                                attribute vec4 aTextureCoord;\n" +
        "                                varying vec4 vTextureCoord;\n" +
        "                                void main() {\n" +
        "                                    gl_Position = aPosition;\n" +
        "                                    vTextureCoord = aTextureCoord;\n" +
        "                                }\n" +
        "                                ";
    /**
     * Samples at xy/z. Every texture coordinate supplied by the constructor has z = 1, so the
     * division leaves xy unchanged.
     */
    public final String fragmentShaderSource =
        "#extension GL_OES_EGL_image_external : require\n" +
        "                                precision highp float;\n" +
        "                                varying vec4 vTextureCoord;\n" +
        "                                uniform samplerExternalOES sTexture;\n" +
        "                                void main() {\n" +
        "                                    gl_FragColor = texture2D(sTexture, vTextureCoord.xy/vTextureCoord.z);" +
        "}\n" +
        "                                ";
    public int textureId = -12345;
    public GlHelper helper = new GlHelper();
    public int program;
    public int positionHandle;
    public int texCoordHandle;
    /**
     * Vertices run bottom-left, bottom-right, top-left, top-right, so a four-vertex triangle strip
     * covers the whole clip square with two triangles. The t coordinate is inverted against y:
     * vertex (-1,-1) samples (0,1) and vertex (-1,1) samples (0,0).
     */
    public GlQuadRenderer(){
        // Initialize vertex buffer
        float[] vertexData = new float[]{
            -1.0f, -1.0f, 1.0f,
            1.0f, -1.0f, 1.0f,
            -1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f,
        };
        float[] texData = new float[]{
            0.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f,
            0.0f, 0.0f, 1.0f, 1.0f,
            1.0f, 0.0f, 1.0f, 1.0f,
        };
        Matrix.setIdentityM(new float[16], 0);
        // Four bytes per float, so 12 floats take 48 bytes. glVertexAttribPointer reads a Java
        // buffer only when it is direct and in native order.
        ByteBuffer buffer = ByteBuffer.allocateDirect(vertexData.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        this.vertexBuffer = buffer.asFloatBuffer();
        // put leaves the position at the end, so the buffer is rewound to 0 next.
        // glVertexAttribPointer reads from the current position.
        this.vertexBuffer.put(vertexData);
        ((Buffer) this.vertexBuffer).position(0);
        Matrix.setIdentityM(new float[16], 0);
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texData.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = byteBuffer.asFloatBuffer();
        this.texCoordBuffer.put(texData);
        ((Buffer) this.texCoordBuffer).position(0);
    }
    public final void draw() {
        GLES20.glUseProgram(this.program);

        // Enable vertex array
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        // Three floats per vertex, so the stride is 3 × 4 = 12 bytes.
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 12, this.vertexBuffer);

        // Enable texture coordinate array
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        // Four floats per vertex (s, t, 1, 1), so the stride is 16 bytes.
        GLES20.glVertexAttribPointer(this.texCoordHandle, 4, GLES20.GL_FLOAT, false, 16, this.texCoordBuffer);

        // Draw the quad
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disable vertex array and texture coordinate array
        GLES20.glDisableVertexAttribArray(this.positionHandle);
        GLES20.glDisableVertexAttribArray(this.texCoordHandle);
        // Unbinds the program so later GL calls on this context do not use it by accident.
        GLES20.glUseProgram(0);
    }
}
