/*
 * Two static network checks: whether an active connection is up, asked through
 * ConnectivityManager, and the first IPv4 address found by walking each interface's addresses.
 */
package com.sellanex.gloryenglishhighschool.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellanex.gloryenglishhighschool.SchoolStuff;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkDetails {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both give false rather than an exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The device's first non-loopback IPv4 address, or null when it has none. */
    public static String getLocalIpAddress() {
        try {
            // The enumeration order decides the result, because the loop returns at the first
            // non-loopback IPv4 match.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
        } catch (SocketException e) {
            SchoolStuff.log("NetworkDetails", e.toString());
        }
        // Reached when no address matches or when listing the interfaces throws SocketException.
        return null;
    }
}
