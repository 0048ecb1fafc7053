/*
 * Read access to a login's values by key; LoginProfile implements it.
 */
package com.alvino.ifxstudio.api.db;

/**
 * The parameters of a login: values by key, and the password.
 */
public interface LoginParameters {

    String getParameterValue(String key);

    String getPassword();
}
