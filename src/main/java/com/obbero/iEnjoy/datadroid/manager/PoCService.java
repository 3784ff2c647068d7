/*
 * Routes each request Intent to one web-service worker and reports the outcome through the
 * WorkerService base class. A caller puts one of the WORKER_TYPE_ integers under the workerType
 * extra. onHandleIntent reads that extra, calls the matching worker's static start with the same
 * Intent, and passes the return value to sendSuccess. Exceptions thrown along that path are logged
 * and turned into either a connection failure or a data failure, some with extra detail in a
 * result Bundle. The constructor fixes the pool size at MAX_THREADS.
 */
package com.obbero.iEnjoy.datadroid.manager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.worker.BalancePayWorker;
import com.obbero.iEnjoy.worker.ChangePasswdWorker;
import com.obbero.iEnjoy.worker.DeleteMyConllectionsWorker;
import com.obbero.iEnjoy.worker.DeleteMyPicWorker;
import com.obbero.iEnjoy.worker.DeleteReplyWorker;
import com.obbero.iEnjoy.worker.FeedBackWorker;
import com.obbero.iEnjoy.worker.GetAreasOfCityWorker;
import com.obbero.iEnjoy.worker.GetCatsOfHomeWorker;
import com.obbero.iEnjoy.worker.GetCatsOfShopWorker;
import com.obbero.iEnjoy.worker.GetCatsWorker;
import com.obbero.iEnjoy.worker.GetCitysWorker;
import com.obbero.iEnjoy.worker.GetInfoWorker;
import com.obbero.iEnjoy.worker.GetMyConllectionsWorker;
import com.obbero.iEnjoy.worker.GetMyEnjoyInfoWorker;
import com.obbero.iEnjoy.worker.GetMyOrdersAllWorker;
import com.obbero.iEnjoy.worker.GetMyOrdersWorker;
import com.obbero.iEnjoy.worker.GetMyPicsWorker;
import com.obbero.iEnjoy.worker.GetOrderByIdNoAllWorker;
import com.obbero.iEnjoy.worker.GetOrderInfoForPayWorker;
import com.obbero.iEnjoy.worker.GetOrderInfoForUpdateQuantityWorker;
import com.obbero.iEnjoy.worker.GetOrdersOfShopWorker;
import com.obbero.iEnjoy.worker.GetOtherShopsNoAllWorker;
import com.obbero.iEnjoy.worker.GetOtherShopsWorker;
import com.obbero.iEnjoy.worker.GetPayInfoOfOrderWorker;
import com.obbero.iEnjoy.worker.GetPicsOfShopByTypeWorker;
import com.obbero.iEnjoy.worker.GetPjByIdWorker;
import com.obbero.iEnjoy.worker.GetPjsWorker;
import com.obbero.iEnjoy.worker.GetRegWorker;
import com.obbero.iEnjoy.worker.GetSendRegMessageWorker;
import com.obbero.iEnjoy.worker.GetServiceItemDetailWorker;
import com.obbero.iEnjoy.worker.GetShopDetailNoAllWorker;
import com.obbero.iEnjoy.worker.GetShopDetailWorker;
import com.obbero.iEnjoy.worker.GetShopsNoAllWorker;
import com.obbero.iEnjoy.worker.GetShopsWorker;
import com.obbero.iEnjoy.worker.GetSortFieldWorker;
import com.obbero.iEnjoy.worker.GetSubCatsOfShopWorker;
import com.obbero.iEnjoy.worker.GetSubmitRegCodeWorker;
import com.obbero.iEnjoy.worker.GetSysInfoWorker;
import com.obbero.iEnjoy.worker.GetTjOfShopWorker;
import com.obbero.iEnjoy.worker.GetTypesOfShopPicsWorker;
import com.obbero.iEnjoy.worker.HomePageWorker;
import com.obbero.iEnjoy.worker.InsertMyConllectionWorker;
import com.obbero.iEnjoy.worker.LatestVersionWorker;
import com.obbero.iEnjoy.worker.LoginWorker;
import com.obbero.iEnjoy.worker.PjWorker;
import com.obbero.iEnjoy.worker.QuitOrderWorker;
import com.obbero.iEnjoy.worker.QuitWorker;
import com.obbero.iEnjoy.worker.ReplyWorker;
import com.obbero.iEnjoy.worker.SendForgetPwdCodeWorker;
import com.obbero.iEnjoy.worker.SendUpdatePhoneCodeWorker;
import com.obbero.iEnjoy.worker.SubmitForgetPwdCodeWorker;
import com.obbero.iEnjoy.worker.UpdateMySexWorker;
import com.obbero.iEnjoy.worker.UpdateMyUserNameWorker;
import com.obbero.iEnjoy.worker.UpdateOrderInfoForPayWorker;
import com.obbero.iEnjoy.worker.UpdatePhoneWorker;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * A service class which makes requests to the web service on worker threads.<br />
 * Each request carries a worker type which selects the worker class to run in
 * {@link #onHandleIntent(Intent)}.
 * 
 */
public class PoCService extends WorkerService
{

	/**
	 * Tag for every Log.e call in onHandleIntent; getSimpleName yields "PoCService", so renaming
	 * the class also changes the tag that log filters must match.
	 */
	private static final String LOG_TAG = PoCService.class.getSimpleName();

	/**
	 * Worker type codes that callers put in the Intent extra read by onHandleIntent. Each value
	 * must stay distinct, because Java rejects duplicate case labels in the switch. A caller's
	 * value must also match a case exactly, or the request ends in the default branch.
	 */
	public static final int WORKER_TYPE_HOME_PAGE = 1;

	public static final int WORKER_TYPE_GET_CATS_OF_HOME = 2;

	public static final int WORKER_TYPE_GET_CITYS = 3;

	public static final int WORKER_TYPE_GET_SEND_REGMESSAGE = 4;

	public static final int WORKER_TYPE_GET_SUBMIT_REGCODE = 5;

	public static final int WORKER_TYPE_GET_REG = 6;

	/**
	 * The sequence jumps from 6 to 8, so no request type uses 7. The numbering need not be
	 * contiguous, since the switch matches values, not positions.
	 */
	public static final int WORKER_TYPE_LOGIN = 8;

	public static final int WORKER_TYPE_GET_SEND_FORGETPWDCODE = 9;

	public static final int WORKER_TYPE_SUBMIT_FORGETPWD_CODE = 10;

	public static final int WORKER_TYPE_UPDATE_PHONE = 11;

	public static final int WORKER_TYPE_SEND_UPDATE_PHONE_CODE = 12;

	public static final int WORKER_TYPE_QUIT = 13;

	public static final int WORKER_TYPE_GET_SHOPS = 14;

	public static final int WORKER_TYPE_GET_AREASOFCITY = 15;

	public static final int WORKER_TYPE_GET_CATS = 16;

	public static final int WORKER_TYPE_GET_SHOP_DETAIL = 17;

	public static final int WORKER_TYPE_GET_TYPES_OF_SHOP_PICS = 18;

	public static final int WORKER_TYPE_GET_PICSOFSHOPBY_TYPE = 19;

	public static final int WORKER_TYPE_INSERT_MY_CONLLECTION = 20;

	public static final int WORKER_TYPE_DELETE_MY_CONLLECTION = 21;

	public static final int WORKER_TYPE_GET_ORDERS_OF_SHOP = 22;

	public static final int WORKER_TYPE_GET_SORT_FIELD = 23;

	public static final int WORKER_TYPE_GET_OTHER_SHOPS = 24;

	public static final int WORKER_TYPE_GET_TJOF_SHOP = 25;

	public static final int WORKER_TYPE_GET_CATS_OF_SHOP = 26;

	public static final int WORKER_TYPE_GET_SUB_CATSOF_SHOP = 27;

	public static final int WORKER_TYPE_GET_SERVICE_ITEM_DETAIL = 28;

	public static final int WORKER_TYPE_GET_ORDER_INFOFOR_PAY = 29;

	public static final int WORKER_TYPE_GET_ORDER_INFOFORUPDATE_QUANTITY = 30;

	public static final int WORKER_TYPE_UPDATE_ORDERINFOFOR_PAY = 31;

	public static final int WORKER_TYPE_GET_MY_ORDERS = 32;

	public static final int WORKER_TYPE_GET_SHOPS_NOALL = 33;

	public static final int WORKER_TYPE_GET_SHOP_DETAIL_NOALL = 34;

	public static final int WORKER_TYPE_GET_OTHER_SHOPS_NOALL = 35;

	public static final int WORKER_TYPE_GET_ORDER_BYID = 36;

	public static final int WORKER_TYPE_GET_ORDER_BYID_NO_ALL = 37;

	public static final int WORKER_TYPE_QUIT_ORDER = 38;

	public static final int WORKER_TYPE_GET_MY_ORDERS_ALL = 39;

	public static final int WORKER_TYPE_GET_MY_CONLLECTIONS = 40;
	
	/**
	 * From here the constants are packed without blank lines, but they follow the same rule and
	 * continue the sequence from 41 to 57 without gaps.
	 */
	public static final int WORKER_TYPE_GET_MYPICS = 41;
	public static final int WORKER_TYPE_GET_MY_ENJOYINFO = 42;
	public static final int WORKER_TYPE_UPDATE_MYUSERNAME = 43;
	public static final int WORKER_TYPE_UPDATE_SEX = 44;
	public static final int WORKER_TYPE_DELETEMYPIC = 45;
	public static final int WORKER_TYPE_GET_PJS = 46;
	public static final int WORKER_TYPE_P_J = 47;
	public static final int WORKER_TYPE_REPLY = 48;
	public static final int WORKER_TYPE_DELETEREPLY = 49;
	public static final int WORKER_TYPE_GETPJBYID = 50;
	public static final int WORKER_TYPE_GETINFO = 51;
	public static final int WORKER_TYPE_GET_SYSTEM_INFO = 52;
	public static final int WORKER_TYPE_FEED_BACK = 53;
	public static final int WORKER_TYPE_LATEST_VERSION = 54;
	public static final int WORKER_TYPE_CHANGE_PASSWD = 55;
	public static final int WORKER_TYPE_GET_PAY_INFO_OF_ORDER = 56;
	public static final int WORKER_TYPE_PAY = 57;

	/**
	 * The number of threads that will be created
	 */
	private static final int MAX_THREADS = 5;

	/**
	 * Each of the next four is its predecessor plus one, giving COMMODITY 1, PT 2, PHOTO 3, TEXT 4
	 * and VOICE 5. WEBPAGE is a literal 10, so inserting a constant into the chain shifts every
	 * later value in it but leaves WEBPAGE unchanged.
	 */
	public static final int ADD_CONTROL_TYPE_COMMODITY = 1;
	public static final int ADD_CONTROL_TYPE_PT = ADD_CONTROL_TYPE_COMMODITY + 1;
	public static final int ADD_CONTROL_TYPE_PHOTO = ADD_CONTROL_TYPE_PT + 1;
	public static final int ADD_CONTROL_TYPE_TEXT = ADD_CONTROL_TYPE_PHOTO + 1;
	public static final int ADD_CONTROL_TYPE_VOICE = ADD_CONTROL_TYPE_TEXT + 1;
	public static final int ADD_CONTROL_TYPE_WEBPAGE = 10;

	/**
	 * Android instantiates services through a public no-argument constructor, so the pool size
	 * cannot be passed in and is fixed here by handing MAX_THREADS to WorkerService.
	 */
	public PoCService()
	{
		// Creates a 5 threads pool
		super(MAX_THREADS);
	}

	/**
	 * Runs the worker selected by the worker type of the request and reports the result or the failure.
	 * 
	 * @param intent The request to process.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Unknown or missing worker types are ignored
		int workerType = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);

		// Every sendSuccess call sits inside this try. A worker that throws therefore skips
		// sendSuccess, and the caller gets one failure report chosen by the catch blocks below
		// instead.
		try
		{
			// Every branch has the same shape: the worker's static start receives the whole
			// Intent, and its return value is passed, together with that same Intent, to
			// sendSuccess.
			switch (workerType)
			{
			// Code 1. A new request type needs a constant above, an import of its worker and a
			// case here shaped like this one.
			case WORKER_TYPE_HOME_PAGE:
			{
				// start runs synchronously on this thread, so its result exists before sendSuccess
				// is called. onHandleIntent declares no throws clause, so any checked exception a
				// worker's start throws must be among those caught below, or the method will not
				// compile.
				sendSuccess(intent, HomePageWorker.start(intent));

				// Each case ends with break. Without it, control would fall into the next case,
				// run a second worker and send a second success for the same intent.
				break;
			}
			case WORKER_TYPE_GET_CATS_OF_HOME:
			{
				sendSuccess(intent, GetCatsOfHomeWorker.start(intent));

				break;
			}
			case WORKER_TYPE_GET_CITYS:
			{
				sendSuccess(intent, GetCitysWorker.start(intent));

				break;
			}
			case WORKER_TYPE_GET_SEND_REGMESSAGE:
			{
				sendSuccess(intent, GetSendRegMessageWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_SUBMIT_REGCODE:
			{
				sendSuccess(intent, GetSubmitRegCodeWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_REG:
			{
				sendSuccess(intent, GetRegWorker.start(intent));

				break;
			}

			case WORKER_TYPE_LOGIN:
			{
				sendSuccess(intent, LoginWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_SEND_FORGETPWDCODE:
			{
				sendSuccess(intent, SendForgetPwdCodeWorker.start(intent));

				break;
			}

			case WORKER_TYPE_SUBMIT_FORGETPWD_CODE:
			{
				sendSuccess(intent, SubmitForgetPwdCodeWorker.start(intent));

				break;
			}

			case WORKER_TYPE_UPDATE_PHONE:
			{
				sendSuccess(intent, UpdatePhoneWorker.start(intent));

				break;
			}

			case WORKER_TYPE_SEND_UPDATE_PHONE_CODE:
			{
				sendSuccess(intent, SendUpdatePhoneCodeWorker.start(intent));

				break;
			}

			case WORKER_TYPE_QUIT:
			{
				sendSuccess(intent, QuitWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_SHOPS:
			{
				sendSuccess(intent, GetShopsWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_AREASOFCITY:
			{
				sendSuccess(intent, GetAreasOfCityWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_CATS:
			{
				sendSuccess(intent, GetCatsWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_SHOP_DETAIL:
			{
				sendSuccess(intent, GetShopDetailWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_TYPES_OF_SHOP_PICS:
			{
				sendSuccess(intent, GetTypesOfShopPicsWorker.start(intent));

				break;
			}
			case WORKER_TYPE_GET_PICSOFSHOPBY_TYPE:
			{
				sendSuccess(intent, GetPicsOfShopByTypeWorker.start(intent));

				break;
			}

			case WORKER_TYPE_INSERT_MY_CONLLECTION:
			{
				sendSuccess(intent, InsertMyConllectionWorker.start(intent));

				break;
			}

			case WORKER_TYPE_DELETE_MY_CONLLECTION:
			{
				// Deletion dispatches to DeleteMyConllectionsWorker, plural, while insertion uses
				// the singular InsertMyConllectionWorker; keep each name exactly as imported.
				sendSuccess(intent, DeleteMyConllectionsWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_ORDERS_OF_SHOP:
			{
				sendSuccess(intent, GetOrdersOfShopWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_SORT_FIELD:
			{
				sendSuccess(intent, GetSortFieldWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_OTHER_SHOPS:
			{
				sendSuccess(intent, GetOtherShopsWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_TJOF_SHOP:
			{
				sendSuccess(intent, GetTjOfShopWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_CATS_OF_SHOP:
			{
				sendSuccess(intent, GetCatsOfShopWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_SUB_CATSOF_SHOP:
			{
				sendSuccess(intent, GetSubCatsOfShopWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_SERVICE_ITEM_DETAIL:
			{
				sendSuccess(intent, GetServiceItemDetailWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_ORDER_INFOFOR_PAY:
			{
				sendSuccess(intent, GetOrderInfoForPayWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_ORDER_INFOFORUPDATE_QUANTITY:
			{
				sendSuccess(intent, GetOrderInfoForUpdateQuantityWorker.start(intent));

				break;
			}

			case WORKER_TYPE_UPDATE_ORDERINFOFOR_PAY:
			{
				sendSuccess(intent, UpdateOrderInfoForPayWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_MY_ORDERS:
			{
				sendSuccess(intent, GetMyOrdersWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_SHOPS_NOALL:
			{
				sendSuccess(intent, GetShopsNoAllWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_SHOP_DETAIL_NOALL:
			{
				sendSuccess(intent, GetShopDetailNoAllWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_OTHER_SHOPS_NOALL:
			{
				sendSuccess(intent, GetOtherShopsNoAllWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_ORDER_BYID_NO_ALL:
			{
				sendSuccess(intent, GetOrderByIdNoAllWorker.start(intent));

				break;
			}

			case WORKER_TYPE_QUIT_ORDER:
			{
				sendSuccess(intent, QuitOrderWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_MY_ORDERS_ALL:
			{
				sendSuccess(intent, GetMyOrdersAllWorker.start(intent));

				break;
			}

			case WORKER_TYPE_GET_MY_CONLLECTIONS:
			{
				sendSuccess(intent, GetMyConllectionsWorker.start(intent));

				break;
			}
			 case WORKER_TYPE_GET_MYPICS:
		        {
		            sendSuccess(intent,  GetMyPicsWorker.start(intent));
		 
		            break;
		        }
		        case WORKER_TYPE_GET_MY_ENJOYINFO:
		        {
		            sendSuccess(intent,  GetMyEnjoyInfoWorker.start(intent));
		 
		            break;
		        }
				case WORKER_TYPE_UPDATE_MYUSERNAME:
				{
					sendSuccess(intent, UpdateMyUserNameWorker.start(intent));

					break;
				}
				case WORKER_TYPE_UPDATE_SEX:
				{
					sendSuccess(intent, UpdateMySexWorker.start(intent));

					break;
				}
				case WORKER_TYPE_DELETEMYPIC:
				{
					sendSuccess(intent, DeleteMyPicWorker.start(intent));

					break;
				}
				case WORKER_TYPE_GET_PJS:
				{
					sendSuccess(intent, GetPjsWorker.start(intent));

					break;
				}
				case WORKER_TYPE_P_J:
				{
					sendSuccess(intent, PjWorker.start(intent));

					break;
				}
				case WORKER_TYPE_REPLY:
				{
					sendSuccess(intent, ReplyWorker.start(intent));

					break;
				}
				case WORKER_TYPE_DELETEREPLY:
				{
					sendSuccess(intent, DeleteReplyWorker.start(intent));

					break;
				}
				case WORKER_TYPE_GETPJBYID:
				{
					sendSuccess(intent, GetPjByIdWorker.start(intent));

					break;
				}
				case WORKER_TYPE_GETINFO:
				{
					sendSuccess(intent, GetInfoWorker.start(intent));

					break;
				}
				case WORKER_TYPE_GET_SYSTEM_INFO:
				{
					sendSuccess(intent, GetSysInfoWorker.start(intent));

					break;
				}
				case WORKER_TYPE_FEED_BACK:
				{
					sendSuccess(intent, FeedBackWorker.start(intent));

					break;
				}
				case WORKER_TYPE_LATEST_VERSION:
				{
					sendSuccess(intent, LatestVersionWorker.start(intent));

					break;
				}
				case WORKER_TYPE_CHANGE_PASSWD:
				{
					sendSuccess(intent, ChangePasswdWorker.start(intent));

					break;
				}
				case WORKER_TYPE_GET_PAY_INFO_OF_ORDER:
				{
					sendSuccess(intent, GetPayInfoOfOrderWorker.start(intent));

					break;
				}
				// Code 57 runs BalancePayWorker. The constant and the worker are named
				// differently, so a search for one name will not find the other.
				case WORKER_TYPE_PAY:
				{
					sendSuccess(intent, BalancePayWorker.start(intent));

					break;
				}
			// Reached for the missing-extra value -1 and for any code without a case. It sends
			// nothing, so neither a success nor a failure follows such a request.
			default:
				break;
			}
		}
		catch (IllegalStateException e)
		{
			// IllegalStateException is a subclass of RuntimeException, so this catch must come
			// before the RuntimeException catch at the end; Java rejects a subclass catch placed
			// after its superclass's catch. It sends a connection failure with no extra data.
			Log.e(LOG_TAG, "IllegalStateException", e);
			sendConnexionFailure(intent, null);
		}
		catch (IOException e)
		{
			Log.e(LOG_TAG, "IOException", e);
			// Unlike most failures, this one carries the exception itself in the Bundle, under the
			// key "IOException". putSerializable accepts it because Throwable implements
			// Serializable, so a receiver can read it back with the same key.
			Bundle resultData = new Bundle();
			resultData.putSerializable("IOException", e);
			sendConnexionFailure(intent, resultData);
		}
		catch (URISyntaxException e)
		{
			// A URI that cannot be built is reported as a connection failure, not a data failure,
			// and carries no result Bundle.
			Log.e(LOG_TAG, "URISyntaxException", e);
			sendConnexionFailure(intent, null);
		}
		catch (RestClientException e)
		{
			Log.e(LOG_TAG, "RestClientException", e);
			// Only the numeric status from getErrorStatus reaches the receiver, under
			// "errorStatus"; the exception object and its message are logged but not forwarded.
			Bundle resultData = new Bundle();
			resultData.putInt("errorStatus", e.getErrorStatus());
			sendConnexionFailure(intent, resultData);
		}
		catch (ParserConfigurationException e)
		{
			// Parser setup errors, JSON errors and runtime errors all call sendDataFailure with a
			// null Bundle, so the receiver cannot tell these three causes apart; only the log
			// entry names which one occurred.
			Log.e(LOG_TAG, "ParserConfigurationException", e);
			sendDataFailure(intent, null);
		}
		catch (JSONException e)
		{
			// org.json throws this for malformed text, and for missing or mistyped keys read with
			// its get methods.
			Log.e(LOG_TAG, "JSONException", e);
			sendDataFailure(intent, null);
		}
		catch (RuntimeException e)
		{
			// As the last catch, this takes any unchecked exception not matched above, including
			// one thrown by sendSuccess itself. Errors are not caught and still end the call.
			Log.e(LOG_TAG, "RuntimeException", e);
			sendDataFailure(intent, null);
		}
	}
}
