/*
 * Plain holder for one stored alarm, as FCPMyDatabase writes and reads it. It carries a type and a
 * time string plus either the notification fields (title, text, large and small icon) or the call
 * fields (name, number, photo). Nothing here checks that the fields that are set match the type.
 */
package com.EvriFen.MsLemons.common;

public class FCPAlarm {
    /**
     * time is text that FCPBootReceiver parses with the pattern "HH mm dd MMM yyyy".
     */
    String title, text, largeIcon, name, number, photo, type, time;
    /**
     * alarmId holds the table's primary key, which FCPBootReceiver also uses as the PendingIntent
     * request code.
     */
    int smallIcon, alarmId;

    public FCPAlarm(){
    }

    public void setType(String type){
        this.type = type;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setText(String text){
        this.text = text;
    }

    public void setLargeIcon(String largeIcon){
        this.largeIcon = largeIcon;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setNumber(String number){
        this.number = number;
    }

    public void setPhoto(String photo){
        this.photo = photo;
    }

    public void setTime(String time){
        this.time = time;
    }

    /**
     * Writes alarmId, whose name differs from this setter's.
     */
    public void setId(int id){
        this.alarmId = id;
    }

    public void setSmallIcon(int smallIcon){
        this.smallIcon = smallIcon;
    }

    public String getType(){
        return type;
    }

    public String getTitle(){
        return title;
    }

    public String getText(){
        return text;
    }

    public String getLargeIcon(){
        return largeIcon;
    }

    public String getTime(){
        return time;
    }

    public int getId(){
        return alarmId;
    }

    public int getSmallIcon(){
        return smallIcon;
    }

    public String getName(){
        return name;
    }

    public String getNumber(){
        return number;
    }

    public String getPhoto(){
        return photo;
    }
}
