// Stand-in for the lens SDK's HTTP-handler failure, which the vendored tree throws but does not hold.
package com.belrorix.camerakit.internal;

public class HttpHandlerException extends Exception {
}
