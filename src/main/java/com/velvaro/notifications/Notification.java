package com.velvaro.notifications;

/**
 * date holds epoch milliseconds as decimal text, because the list adapter parses it with
 * Long.parseLong.
 */
public class Notification {

    public String title;
    public String message;
    public String date;
    public int notificationType;


    public Notification(){

    }

    public Notification(String t,String m,String d,int not){
        this.message = m;
        this.title = t;
        this.date = d;
        this.notificationType = not;
    }

}
