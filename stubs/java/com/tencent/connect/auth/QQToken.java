// Stand-in for the QQ SDK's token (not served): not signed in, it holds nothing.
package com.tencent.connect.auth;

public class QQToken {
}
