/*
 * Stand-in for the callback interface of Sunmi's printer service AIDL (woyou.aidlservice.jiuiv5). The app
 * only passes it through, so it carries no calls of its own.
 */
package woyou.aidlservice.jiuiv5;

import android.os.IInterface;

public interface ICallback extends IInterface {
}
