/*
 * Declares a public class with no members, so it holds no behaviour.
 */
package com.branotia.PushNotification;

public class RegisterPushNotification {

}
