package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Unity player that hosts the game: keeps each message sent to the game. */
public class UnityPlayer {
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + "." + method + "(" + message + ")");
    }
}
