package tv.vhx.billing

import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The receipt rules of BillingViewModel.associatePendingReceipt: what is refused before anything is
 * sent to the server.
 */
@RunWith(RobolectricTestRunner::class)
class BillingViewModelTest {

    private val receipt = ReceiptData(billingSku = "all_access_monthly", purchaseToken = "token-1", autoRenewing = true)

    private fun <T : Any> errorOf(single: Single<T>): Throwable? = single.test().errors().firstOrNull()

    @Test
    fun aReceiptIsRefusedWhenMissingStillPendingOrWithoutItsProduct() {
        assertEquals(9, (errorOf(BillingViewModel.associatePendingReceipt(null)) as BillingViewModel.ReceiptAssociationException).code)
        assertTrue(errorOf(BillingViewModel.associatePendingReceipt(receipt.copy(purchaseState = 2))) is BillingViewModel.PurchaseStillPendingException)

        // No product saved with the receipt: nothing to link it to.
        val noProduct = errorOf(BillingViewModel.associatePendingReceipt(receipt)) as BillingViewModel.ReceiptAssociationException
        assertEquals(5, noProduct.code)
        assertEquals("Product ID is null", noProduct.errorMessage)
    }
}
