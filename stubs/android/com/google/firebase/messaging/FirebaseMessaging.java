/*
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging: Firebase Cloud
 * Messaging can't be had on these machines. subscribeToTopic records the topic in the stand-ins'
 * own preferences file; getSubscribedTopics() (not a Firebase member) reads them back for a test
 * or a person checking a run.
 */
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInFirebase;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final String KEY_TOPICS = "messaging_topics";

    private final SharedPreferences prefs;

    private FirebaseMessaging(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(StandInFirebase.prefs(StandInFirebase.context()));
    }

    /**
     * The task is already complete here and nothing reaches a server; Firebase's task completes
     * only once the server has subscribed the token.
     */
    public Task<Void> subscribeToTopic(String topic) {
        Set<String> topics = getSubscribedTopics();
        topics.add(topic);
        prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
        return Tasks.forResult(null);
    }

    public Set<String> getSubscribedTopics() {
        return new HashSet<>(prefs.getStringSet(KEY_TOPICS, new HashSet<String>()));
    }
}
