/*
 * Holds one method and its arguments; when run, it invokes that method on the owning handler's
 * listener, reading that field at run time rather than at construction.
 */
package com.player.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs one proxied call of the video plugin listener on the main thread.
 */
class VideoPluginCallTask implements Runnable {
   private final Method method;
   private final Object[] arguments;
   private final ListenerProxies.VideoPluginInvocationHandler owner;

   VideoPluginCallTask(ListenerProxies.VideoPluginInvocationHandler owner, Method method, Object[] arguments) {
      this.owner = owner;
      this.method = method;
      this.arguments = arguments;
   }

   public void run() {
      try {
         // The return value is dropped. An exception thrown by the listener arrives wrapped in
         // InvocationTargetException and is only printed.
         this.method.invoke(this.owner.listener, this.arguments);
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      }
   }
}
