// Stand-in for the Appnext ad SDK's ad request; it carries no options.
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {
}
