/*
 * Declares a class with no members.
 */
package com.torvevo.pandatv.ui.handler;

public class ShareHandler {
}
