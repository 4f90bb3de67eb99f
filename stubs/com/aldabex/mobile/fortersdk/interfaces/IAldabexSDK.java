// Stand-in for the Aldabex SDK (no registry serves it): the type the payment-risk SDK keeps its
// instance under.
package com.aldabex.mobile.fortersdk.interfaces;

public interface IAldabexSDK {
}
