package com.ml.bdm.Bean;

/**
 * Response type of net/RequestApi and the bound of RequestHelper.request. No caller reads a member
 * of it.
 */
public class BaseModel {
}
