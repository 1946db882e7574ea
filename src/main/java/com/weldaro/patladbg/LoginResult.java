package com.weldaro.patladbg;

/**
 * The school server's answer to a login. On success it carries the values saved under the same
 * keys in the "WELDARO_SCHOOL" preferences; slots 2 and 3 are empty for fewer students.
 */
public class LoginResult {
    boolean success;
    String message;
    String school_name;
    String senderid;
    int idstud;
    String sname;
    String gender;
    int idstud2;
    String sname2;
    String gender2;
    int idstud3;
    String sname3;
    String gender3;
}
