/**
 * Drives the owner's periodic work from one thread. It first refreshes the banner, lists and
 * callers once, then wakes every second and advances a set of tick counters. Each counter fires
 * its owner method when it equals the matching period field and then resets to 0, so a period of 1
 * fires every second. While owner.pendingRequests is at most waitSleepLimit, each tick adds one to
 * it and runs the ad, news, chat refresh and list clearing work. Past that limit only user-list
 * clearing still runs, and only when showSleeper is 1.
 */
class TimerThread extends Thread
{
    coocoo owner;
    int spare;

    public TimerThread( coocoo inOwner)
    {
        owner = inOwner;
    }    // TimerThread

    public void run()
    {
        int adDelay = 0;
        int refreshTimer = 0;
        int clearUserListTimer = 0;
        int clearRoomListTimer = 0;
        int newsTimer = 0;

        int userListTimer = 0;
        int roomListTimer = 0;
        int callerTimer = 0;
        int listTimer = 0;


// first refresh everything once
        owner.updateBanner("getgraph", "");
        owner.renewList( owner.userLogFile);
        owner.checkCallers();
        owner.updateList( owner.roomLogFile);
        owner.updateList( owner.userLogFile);

        for(;;){
          try{
            // An interrupt is only logged, and the loop carries on.
            sleep( 1000);
          } catch ( InterruptedException x)
          {
            System.err.println( "sleep error");
          }

          callerTimer++;
          // Callers, the user list and the room list are checked on every tick, whatever
          // pendingRequests is.
          if ( callerTimer == owner.callerPeriod)
          {
            callerTimer = 0;
            owner.checkCallers();
          }

          userListTimer++;
          if ( userListTimer == owner.userListPeriod)
          {
            userListTimer = 0;
            owner.updateList( owner.userLogFile);
          }

          roomListTimer++;
          if ( roomListTimer == owner.roomListPeriod)
          {
            roomListTimer = 0;
            owner.updateList( owner.roomLogFile);
          }

// go to sleep just before the wait limit is reached
          if ( owner.pendingRequests == owner.waitSleepLimit - 1)
          {
            owner.setSleeping();
          }

          // Example with waitSleepLimit 5: setSleeping runs when pendingRequests is 4. Ticks keep
          // doing the work and incrementing until the count reaches 6, after which the else branch
          // takes over unless the owner lowers the count.
          if ( owner.pendingRequests <= owner.waitSleepLimit)
          {
            owner.pendingRequests++;

            adDelay++;
            if (adDelay == owner.adPeriod)
            {
              adDelay = 0;
              owner.updateBanner( "getgraph","");
            }

            if ( owner.newsShown > -1)
            {
              if ( owner.newsShown < owner.newsCount)
              {
                owner.appendLine( "News", owner.newsLines[ ++owner.newsShown]);
              }
              else
              {
                owner.newsCount = -1;
                owner.newsShown = -1;
              }
            }

            refreshTimer++;
            if ( refreshTimer == owner.refreshPeriod)
            {
              refreshTimer = 0;
              owner.refreshChat( false);
            }

// don't show news until the wait counter has passed newsWait
            if ( owner.newsWaitCounter > owner.newsWait)
            {
              if ( owner.newsVisible)
              {
                newsTimer++;
                if ( newsTimer == owner.newsPeriod)
                {
                  newsTimer = 0;
                  owner.updateNews();
                }
              }
            }
            else
                  owner.newsWaitCounter++;

            clearUserListTimer++;
            if ( clearUserListTimer == owner.clearUserPeriod)
            {
              clearUserListTimer = 0;
              owner.renewList( owner.userLogFile);
            }

            clearRoomListTimer++;
            if ( clearRoomListTimer == owner.clearRoomPeriod)
            {
              clearRoomListTimer = 0;
              owner.renewList( owner.roomLogFile);
            }

                  // listTimer advances only while usageCount equals minUsage.
                  if ( owner.settings.usageCount == owner.settings.minUsage)
                  {
                    listTimer++;
                    if ( listTimer == owner.listPeriod)
                    {
                      listTimer = 0;
                      owner.maybeShowNews();
                    }
                  }
            }
            else
            {
              if ( owner.showSleeper == 1)
              {
                // Shares clearUserListTimer with the branch above, so the count carries across
                // both branches.
                clearUserListTimer++;
                if ( clearUserListTimer == owner.clearUserPeriod)
                {
                  clearUserListTimer = 0;
                  owner.renewList( owner.userLogFile);
                }
              }
            }
        }
    }    // void run
}    // class TimerThread
