/*
 * Routes values to listeners by integer key, with one PublishSubject per key that is created the
 * first time add is called for it. notify passes a value only to listeners subscribed at that
 * moment, and for a key that was never added the value is dropped. getDefault hands out one shared
 * instance that is built lazily.
 */
package com.android.apps.utils.notification;

import android.util.SparseArray;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

import kotlin.Unit;

public final class NotificationCenter {
   public static final NotificationCenter.Companion Companion = new NotificationCenter.Companion();
   private static NotificationCenter instance;
   private final SparseArray<PublishSubject<?>> observers;

   public NotificationCenter() {
      this.observers = new SparseArray<>();
   }

   /**
    * The returned Disposable ends only this listener's subscription; the subject stays in the map
    * for later listeners.
    */
   public final <T> Disposable add(int key, kotlin.jvm.functions.Function1<? super T, Unit> target) {
      Observable emitter = this.observers.get(key);
      if(emitter == null) {
         PublishSubject<Object> subject = PublishSubject.create();
         this.observers.put(key, subject);
         emitter = subject;
      }

      return emitter.subscribe(new Consumer<Object>() {
         @Override
         public final void accept(Object value) {
            // The value is passed on with an unchecked cast, so the senders and listeners of one
            // key must agree on T.
            target.invoke((T) value);
         }
      });
   }

   public final <T> void notify(int key, T value) {
      PublishSubject subject = this.observers.get(key);
      if(subject != null) {
         subject.onNext(value);
      }

   }

   public static final class Companion {
      private Companion() {
      }

      public final NotificationCenter getDefault() {
         NotificationCenter center = NotificationCenter.instance;
         if(center == null) {
            // The second read inside the lock stops two threads that both saw null from each
            // building an instance.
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
