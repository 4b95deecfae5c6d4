// Stand-in for OpenInstall's error (SDK not served here); the stand-in never reports one.
package com.fm.openinstall.model;

public class Error {
}
