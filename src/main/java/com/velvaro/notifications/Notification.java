/*
 * Plain data holder for one stored notification: title, message, a date string that the list
 * screen parses as epoch milliseconds, and an integer type.
 */
package com.velvaro.notifications;

public class Notification {

    public String title;
    public String message;
    public String date;
    public int notificationType;


    public Notification(){

    }

    public Notification(String title,String message,String date,int notificationType){
        this.message = message;
        this.title = title;
        this.date = date;
        this.notificationType = notificationType;
    }

}
