/*
 * Builds dynamic proxies around player listeners: each proxy method call is turned into a task
 * object and posted to a Handler on the application's main looper, so the caller never waits for
 * the listener. ListenerCallTask reads the handler's listener field and the static loadingCallback
 * when it runs, not when the call was made.
 */
package com.player.util;

import android.content.Context;
import android.os.Handler;

import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// Wraps listeners in proxies that deliver every call on the main thread.
public class ListenerProxies {
   /**
    * Shared by every proxy; a null value only skips the loading notification.
    */
   public static ListenerProxies.LoadingCallback loadingCallback;

   public static void setLoadingCallback(ListenerProxies.LoadingCallback callback) {
      loadingCallback = callback;
   }

   public static IPanoPlayerListener wrapListener(Context context, IPanoPlayerListener target) {
      // The proxy implements only the interfaces that the target's own class declares, so the cast
      // below requires that class to declare IPanoPlayerListener directly.
      Object obj = Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), new ListenerProxies.ListenerInvocationHandler(context, target));
      return (IPanoPlayerListener)obj;
   }

   public static IPanoPlayerVideoPluginListener wrapVideoPluginListener(Context context, IPanoPlayerVideoPluginListener target) {
      // Same rule as wrapListener: the target's own class must declare
      // IPanoPlayerVideoPluginListener for the cast to succeed.
      Object obj = Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), new ListenerProxies.VideoPluginInvocationHandler(context, target));
      return (IPanoPlayerVideoPluginListener)obj;
   }

   static class ListenerInvocationHandler implements InvocationHandler {
      private Handler mainHandler;
      IPanoPlayerListener listener;

      public ListenerInvocationHandler(Context context, IPanoPlayerListener listener) {
         this.mainHandler = new Handler(context.getMainLooper());
         this.listener = listener;
      }

      /**
       * Every call, including any Object method invoked on the proxy, is queued and returns null
       * at once. Posting happens even when the caller is already on the main thread, so delivery
       * is always deferred and runs in posting order.
       */
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
         ListenerCallTask task = new ListenerCallTask(this, method, args);
         this.mainHandler.post(task);
         return null;
      }
   }

   static class VideoPluginInvocationHandler implements InvocationHandler {
      private Handler mainHandler;
      IPanoPlayerVideoPluginListener listener;

      public VideoPluginInvocationHandler(Context context, IPanoPlayerVideoPluginListener listener) {
         this.mainHandler = new Handler(context.getMainLooper());
         this.listener = listener;
      }

      /**
       * Same queuing as ListenerInvocationHandler, but the posted task is a VideoPluginCallTask
       * built from this handler.
       */
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
         VideoPluginCallTask task = new VideoPluginCallTask(this, method, args);
         this.mainHandler.post(task);
         return null;
      }
   }

   public interface LoadingCallback {
      void onLoading();
   }
}
