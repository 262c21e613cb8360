package com.raltevo.baoxian.activity;

/**
 * LoginAccessActivity 的旧名
 */
public class LoginActivity extends LoginAccessActivity {
}
