/*
 * Runs one queued listener call: invokes the recorded method with its arguments on the handler's
 * listener and, when the method is named PanoPlayOnLoading in any letter case, then fires the
 * shared loading callback.
 */
package com.player.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ListenerCallTask implements Runnable {
   private final Method method;
   private final Object[] arguments;
   private final ListenerProxies.ListenerInvocationHandler owner;

   ListenerCallTask(ListenerProxies.ListenerInvocationHandler owner, Method method, Object[] arguments) {
      this.owner = owner;
      this.method = method;
      this.arguments = arguments;
   }

   public void run() {
      try {
         this.method.invoke(this.owner.listener, this.arguments);
         if(this.method.getName().equalsIgnoreCase("PanoPlayOnLoading")) {
            if(ListenerProxies.loadingCallback != null) {
               ListenerProxies.loadingCallback.onLoading();
            }
         }
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      }

   }
}
