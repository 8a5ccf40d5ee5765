package com.cyvovia.pigfarm.unity.support;

import com.unity3d.player.UnityPlayer;

/** Sends requests from the native screens to the Unity game. */
public class UnityHttpSupport {
    public static final UnityHttpSupport instance = new UnityHttpSupport();

    public void openInvitePage() {
        UnityPlayer.UnitySendMessage("NativeBridge", "OpenInvitePage", "");
    }
}
