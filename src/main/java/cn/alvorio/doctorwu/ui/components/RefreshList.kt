/*
 * Wraps a LazyColumn of paged items in accompanist SwipeRefresh. The caller adds its items through
 * content. This function then appends at most one footer item, chosen from the paging load states,
 * and routes pulls and retries to LazyPagingItems.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState

/**
 * A pull-to-refresh list over paged items: pulling reloads [lazyPagingItems], the footer shows
 * the next page loading, and a failed load offers a retry button.
 */
@Composable
fun <T : Any> RefreshList(
    lazyPagingItems: LazyPagingItems<T>,
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState(),
    content: LazyListScope.() -> Unit
) {
    // The indicator follows the refresh load state on each recomposition. It therefore also spins
    // during the first load, not only after a pull, and stops once paging reports that the refresh
    // is done.
    val refreshState = rememberSwipeRefreshState(lazyPagingItems.loadState.refresh is LoadState.Loading)
    // A pull calls refresh, which reloads the data from the start.
    SwipeRefresh(
        state = refreshState,
        onRefresh = { lazyPagingItems.refresh() },
        modifier = modifier
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
            // The caller's items come first, so the footer always sits at the end of the list.
            content()
            // No footer is added when the loads are neither running a next page nor failed.
            val loadState = lazyPagingItems.loadState
            // A next-page load in progress wins over an error. For example, while append is
            // Loading after a failed refresh, the spinner shows and the retry button does not.
            if (loadState.append is LoadState.Loading) {
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(10.dp),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
            } else if (loadState.refresh is LoadState.Error || loadState.append is LoadState.Error) {
                // Shown when either the whole reload or the next page failed; retry repeats the
                // failed load.
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(10.dp),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Button(onClick = { lazyPagingItems.retry() }) {
                            Text(text = "重试")
                        }
                    }
                }
            }
        }
    }
}
