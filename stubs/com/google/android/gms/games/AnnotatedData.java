// Stand-in for Play Games Services' AnnotatedData (play-services-games-v2): the wrapper AchievementsClient.load answers with.
package com.google.android.gms.games;

/**
 * Data loaded from Play Games.
 */
public final class AnnotatedData<T> {

    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
