/*
 * Holds one mobile number, an empty string unless the constructor is given one.
 */
package com.accounting.model

class SecureMobileRequest(var secureMobile: String = "")
