/*
 * Account reply: success flag, message, session id and nested user Data with id, name, email and
 * status.
 */
package com.lanrotra.api;

import java.io.Serializable;

public class ResponseModel implements Serializable {
    public boolean success;
    public String msg;
    public String session_id;

    public Data data;

    public class Data {
        public int id;
        public String user_name;
        public String user_email;
        public String status;

    }
}
