package com.android.apps.utils.notification;

import android.util.SparseArray;

import c.a.f.b.j;
import c.a.f.c.c_2;
import c.a.f.d.d_2;
import c.a.f.i.a_2;

import kotlin.v;

public final class NotificationCenter {
   public static final NotificationCenter.Companion Companion = new NotificationCenter.Companion();
   private static NotificationCenter instance;
   /**
    * Holds one subject per integer key, made the first time the key is added.
    */
   private final SparseArray<a_2<?>> observers;

   public NotificationCenter() {
      this.observers = new SparseArray<>();
   }

   /**
    * Subscribes target to the key; the returned handle must be disposed to stop delivery.
    */
   public final <T> c_2 add(int key, kotlin.e.a.l<? super T, v> target) {
      j emitter = this.observers.get(key);
      if(emitter == null) {
         a_2<Object> subject = a_2.d();
         this.observers.put(key, subject);
         emitter = subject;
      }

      c_2 disposable = emitter.a(new d_2<Object>() {
         @Override
         public final void accept(Object value) {
            // The cast is unchecked; senders and receivers must agree on the type for each key.
            target.invoke((T) value);
         }
      });
      return disposable;
   }

   public final <T> void notify(int key, T value) {
      a_2 subject = this.observers.get(key);
      // Values sent to a key nobody has subscribed to are dropped.
      if(subject != null) {
         subject.a(value);
      }

   }

   public static final class Companion {
      private Companion() {
      }

      public final NotificationCenter getDefault() {
         NotificationCenter center = NotificationCenter.instance;
         if(center == null) {
            // Double-checked creation, so only one default instance is built when called from
            // several threads.
            synchronized(NotificationCenter.class) {
               center = NotificationCenter.instance;
               if(center == null) {
                  center = new NotificationCenter();
               }

               NotificationCenter.instance = center;
            }
         }

         return center;
      }
   }
}
