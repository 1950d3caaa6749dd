/*
 * Immutable message wrapper: getMsg returns the string given to the constructor.
 */
package wz.hospital.sz.ioc;

/**
 * Description : EventBus的消息
 */

public class FirstEvent {
    private String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
