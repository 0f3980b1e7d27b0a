// Stand-in for the channel SDK's checked exception.
package com.sy.nsdk.exception;

public class NSdkException extends Exception {
}
