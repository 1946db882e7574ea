package com.weldaro.patladbg;

/**
 * App-wide settings. baseurl is the school server that RestAdapter calls; versionname is the
 * running version, set by MainActivity at start and compared by VersionChecker.
 */
public class Config {
    public static String baseurl = "https://school.company.example/";
    public static String versionname;
}
