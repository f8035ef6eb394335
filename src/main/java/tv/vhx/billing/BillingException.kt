package tv.vhx.billing

import com.android.billingclient.api.BillingResult

/**
 * A failed Play Billing request, one class per response code so repeated failures of one kind can
 * be told apart from a new kind.
 */
sealed class BillingException(val billingResult: BillingResult) :
    Exception("Billing response ${billingResult.responseCode}: ${billingResult.debugMessage}")

class BillingServiceTimeoutException(billingResult: BillingResult) : BillingException(billingResult)

class BillingFeatureNotSupportedException(billingResult: BillingResult) : BillingException(billingResult)

class BillingServiceDisconnectedException(billingResult: BillingResult) : BillingException(billingResult)

class BillingServiceUnavailableException(billingResult: BillingResult) : BillingException(billingResult)

class BillingUnavailableException(billingResult: BillingResult) : BillingException(billingResult)

class BillingItemUnavailableException(billingResult: BillingResult) : BillingException(billingResult)

class BillingDeveloperErrorException(billingResult: BillingResult) : BillingException(billingResult)

class BillingErrorException(billingResult: BillingResult) : BillingException(billingResult)

class BillingUnexpectedException(billingResult: BillingResult) : BillingException(billingResult)
