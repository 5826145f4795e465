/*
 * Checks that NotificationCenter's default instance gives a value only to subscribers added under
 * the same key before notify is called, and that a disposed subscription receives nothing more.
 * The Java lambdas return Unit.INSTANCE because they implement Kotlin function types.
 */
package com.android.apps.utils.notification;

import static org.junit.Assert.assertEquals;

import io.reactivex.rxjava3.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    @Test
    public void deliversEachKeysValuesToItsSubscribersOnly() {
        NotificationCenter center = NotificationCenter.Companion.getDefault();
        List<String> one = new ArrayList<>(), two = new ArrayList<>();
        center.notify(1, "before anyone listens");
        Disposable d1 = center.<String>add(1, v -> { one.add(v); return Unit.INSTANCE; });
        center.<String>add(2, v -> { two.add(v); return Unit.INSTANCE; });
        center.notify(1, "a");
        center.notify(2, "b");
        d1.dispose();
        center.notify(1, "after dispose");
        assertEquals(List.of("a"), one);
        assertEquals(List.of("b"), two);
    }
}
