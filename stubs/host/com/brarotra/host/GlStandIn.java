/*
 * Stand-in for the device's OpenGL ES 1.x driver: there is no GPU here. One Proxy is a GL10, GL11
 * and GL11Ext, so the game's casts pass; it hands out texture and buffer names and draws nothing.
 * As the device's driver does, the array pointer calls refuse a buffer that is not direct.
 */
package com.brarotra.host;

import java.lang.reflect.Proxy;
import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class GlStandIn
{
    private GlStandIn()
    {
    }

    public static GL10 create()
    {
        final int[] nextName = { 1 };
        return (GL10) Proxy.newProxyInstance(GlStandIn.class.getClassLoader(), new Class[] { GL10.class, GL11.class, GL11Ext.class },
                (proxy, method, args) ->
                {
                    String name = method.getName();
                    if (name.equals("glGenTextures") || name.equals("glGenBuffers"))
                    {
                        int count = (Integer) args[0];
                        int[] names = (int[]) args[1];
                        int offset = (Integer) args[2];
                        for (int i = 0; i < count; i++)
                            names[offset + i] = nextName[0]++;
                        return null;
                    }
                    if (name.endsWith("Pointer") && args[args.length - 1] instanceof Buffer && !((Buffer) args[args.length - 1]).isDirect())
                        throw new IllegalArgumentException("Must use a native order direct Buffer");
                    if (name.equals("toString"))
                        return "GlStandIn";
                    if (name.equals("hashCode"))
                        return System.identityHashCode(proxy);
                    if (name.equals("equals"))
                        return proxy == args[0];
                    // Every other call does nothing: glGetString gives null and glGetIntegerv
                    // leaves its array unset here, unlike a real GL driver, which returns its
                    // strings and fills the array.
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class)
                        return false;
                    if (type == int.class)
                        return 0;
                    return null;
                });
    }
}
