/*
 * Renders a two-tab bottom navigation bar driven by a NavHostController. It reads the current
 * destination as Compose state, so the bar recomposes on every navigation. Each tab checks that
 * destination's hierarchy to decide whether it is selected, which picks its icon and label color.
 * Tapping a tab that is not the current destination navigates to its route, popping back to the
 * graph's start destination while saving and restoring state, so each tab keeps its own stack.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import cn.alvorio.doctorwu.ui.route.BottomNavRoute
import cn.alvorio.doctorwu.ui.theme.AppTheme

@Composable
fun BottomNavBarView(navCtrl: NavHostController) {

    // The list order sets the left-to-right order of the tabs.
    val routeList = listOf(
        BottomNavRoute.Home , BottomNavRoute.Profile
    )

    BottomNavigation() {

        // Before the graph has a back stack entry this is null, so no tab is selected.
        val currentRoute = navCtrl.currentBackStackEntryAsState().value?.destination

        routeList.forEach { nav ->

            // A tab is selected when its route appears anywhere in the current destination's hierarchy
            val isSelected = currentRoute?.hierarchy?.any {
                // Matching against the whole hierarchy keeps a tab highlighted when the current
                // destination sits inside a nested graph whose route equals the tab's routeName.
                it.route == nav.routeName
            } == true

            BottomNavigationItem(
                selected = isSelected,
                icon = {
                    Image(
                        painterResource(
                            if (isSelected)
                                nav.selectedImg
                            else
                                nav.unSelectedImg
                        ),contentDescription = null, modifier = Modifier
                            .size(28.dp)
                            .align(Alignment.CenterVertically)
                            .padding(bottom = 3.dp)
                    )},
                label = {
                    Text(
                        text =  stringResource( nav.stringId ),
                        color = if (isSelected) AppTheme.colors.themeUi else Color.Gray
                    )
                },
                modifier = Modifier.background(AppTheme.colors.mainColor),
                onClick = remember(currentRoute, navCtrl, nav) { {
                    // The click lambda is rebuilt only when currentRoute, navCtrl or nav changes;
                    // these two prints go to stdout on every tap.
                    val hierarchyRouteList = currentRoute?.hierarchy?.toList()
                    println("BottomNavView当前路由 ===> ${hierarchyRouteList}")
                    println("当前路由栈 ===> ${navCtrl.graph.nodes}")
                    // This compares only the destination's own route, so a tap on a tab whose
                    // nested destination is showing still navigates to the tab's route.
                    if (currentRoute?.route != nav.routeName){
                        navCtrl.navigate(nav.routeName) {
                            // Pop back to the graph's start destination, keeping the popped state
                            popUpTo(navCtrl.graph.findStartDestination().id) {
                                saveState = true
                            }
                            // launchSingleTop stops repeated taps from stacking copies of the same
                            // destination.
                            launchSingleTop = true
                            // This brings back the state that the saveState pop stored when the
                            // tab was last left.
                            restoreState = true
                        }
                    }
                } }
            )
        }
    }

}
