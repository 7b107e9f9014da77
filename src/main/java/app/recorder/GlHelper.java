/*
 * Builds the GL state for a GlQuadRenderer and writes each handle back into it. It links the
 * vertex and fragment shaders into a program, looks up aPosition and aTextureCoord, and creates a
 * linear-filtered, edge-clamped external OES texture. Every failure becomes a RuntimeException,
 * and a GL context must be current on the calling thread.
 */
package app.recorder;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/** GL setup for GlQuadRenderer: its shader program, attribute handles and OES texture, with error checks. */
public final class GlHelper {
    public void setup(GlQuadRenderer quad) {
        quad.program = createProgram(quad.vertexShaderSource, quad.fragmentShaderSource);
        // glGetAttribLocation returns -1 for a missing attribute, which glGetError does not
        // report.
        quad.positionHandle = GLES20.glGetAttribLocation(quad.program, "aPosition");
        quad.texCoordHandle = GLES20.glGetAttribLocation(quad.program, "aTextureCoord");
        // glGetError returns one pending error flag, so this single check covers both lookups.
        checkGlError("glGetAttribLocation");
        int[] textures = new int[1];
        // Exactly one texture name, which EglRenderer later wraps in its SurfaceTexture.
        GLES20.glGenTextures(1, textures, 0);
        quad.textureId = textures[0];
        // The external OES target is the one SurfaceTexture frames need, instead of GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, quad.textureId);
        // External textures allow only nearest or linear filtering, with no mipmaps.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp to edge is the only wrap mode external textures accept.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("OES texture");
    }

    public int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        // Each shader is compiled before attaching, so a compile error throws before linking.
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link throws with the program's info log.
        if (status[0] != GLES20.GL_TRUE) throw new RuntimeException("link failed: " + GLES20.glGetProgramInfoLog(program));
        return program;
    }

    public int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 means compilation failed; the exception carries the compiler's log.
        if (status[0] == 0) throw new RuntimeException("compile failed: " + GLES20.glGetShaderInfoLog(shader));
        return shader;
    }

    public void checkGlError(String op) {
        int error = GLES20.glGetError();
        // The code is printed in hex, for example glError 0x502 for GL_INVALID_OPERATION.
        if (error != GLES20.GL_NO_ERROR) throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
    }
}
