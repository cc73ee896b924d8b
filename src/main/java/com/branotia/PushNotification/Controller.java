/*
 * Declares a final class with no members, so it holds no behaviour.
 */
package com.branotia.PushNotification;

public final class Controller {

}
