package standin;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL host, which Robolectric lacks: a GLSurfaceView gets no surface here, so this
 * hands the view's own renderer a surface size and frames on the view's GL thread, with a GL10
 * that draws nothing and writes each call to the Android log under "GL".
 */
public final class GlHost {

    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    Log.i("GL", method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }
            });

    private GlHost() {
    }

    public static void surfaceChanged(final GLSurfaceView view, final int width, final int height) {
        onGlThread(view, new Runnable() {
            @Override
            public void run() {
                renderer(view).onSurfaceChanged(GL, width, height);
            }
        });
    }

    public static void drawFrame(final GLSurfaceView view) {
        onGlThread(view, new Runnable() {
            @Override
            public void run() {
                renderer(view).onDrawFrame(GL);
            }
        });
    }

    public static GLSurfaceView.Renderer renderer(GLSurfaceView view) {
        try {
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            return (GLSurfaceView.Renderer) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs call on the view's GL thread, after what was queued before it, and waits until it has run.
     */
    public static void onGlThread(GLSurfaceView view, final Runnable call) {
        final CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    call.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the GL thread did not run the call");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
