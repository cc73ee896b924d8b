/*
 * Declares GCMIntentService as a class with no members or behaviour.
 */
package com.branotia;

public class GCMIntentService {
}
